/*
 * Plain mutable record of a dragged video's position and ids; its fields are read and written
 * directly.
 */
package com.daldatia.bean;

/**
 * 拖动视频的位置信息，视频框创建后再恢复
 */
public class MoveVideoInfo {
    public float top;
    public float left;
    public String userId;
    public double scale;
    public boolean isDrag;
    public String sourceId;
    public String videoId;
    public String streamId;
}
