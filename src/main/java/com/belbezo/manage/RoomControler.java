/*
 * Reads feature switches from one shared string, each getter checking the character at its own
 * fixed index.
 */
package com.belbezo.manage;

/**
 * 房间功能开关：chairmancontrol是房间配置里的一串0/1字符，每个开关读其中一位
 */
public class RoomControler {

    /**
     * Read again on every call, so assigning a new string changes every switch at once.
     */
    public static String chairmanControl = "";

    private static boolean isOn(int index) {
        String control = chairmanControl;
        // Only the character '1' turns a switch on; a null string or one too short for the index
        // gives false. With "10", index 0 is on, index 1 off and index 5 off.
        return control != null && control.length() > index && control.charAt(index) == '1';
    }

    /** 多窗口白板 */
    public static boolean isMultiWhiteboard() {
        return isOn(0);
    }

    /** 多摄像头 */
    public static boolean isMulticameras() {
        return isOn(1);
    }

    /** 下课后不离开教室 */
    public static boolean isNotLeaveAfterClass() {
        return isOn(2);
    }

    /** 画笔抬起时显示书写人的名字 */
    public static boolean isShowWriteUpTheName() {
        return isOn(3);
    }

    /** 学生可以翻页 */
    public static boolean isStudentCanTurnPage() {
        return isOn(4);
    }

    /** 课前可以发布音视频 */
    public static boolean isReleasedBeforeClass() {
        return isOn(5);
    }

    /** 上课后学生自动上台 */
    public static boolean isAutomaticUp() {
        return isOn(6);
    }

    /** 允许私聊 */
    public static boolean isPrivateConversation() {
        return isOn(7);
    }

    /** 允许聊天 */
    public static boolean isMessages() {
        return isOn(8);
    }

    /** 自定义白板颜色和画笔颜色 */
    public static boolean isCustomizeWhiteboard() {
        return isOn(9);
    }

    /** 强制镜像 */
    public static boolean forceMirrorOrNot() {
        return isOn(10);
    }

    /** 护眼提醒 */
    public static boolean isRemindEye() {
        return isOn(11);
    }

    /** 课前互动 */
    public static boolean isPreClassInteraction() {
        return isOn(12);
    }

    /** 全屏显示 */
    public static boolean isFullScreen() {
        return isOn(13);
    }
}
