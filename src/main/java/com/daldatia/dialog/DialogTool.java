/*
 * Static helpers that turn room notices into dialogs and show them. Each method returns early on a
 * null context or notice object, then builds a dialog from this package, sets its message and
 * listener, and shows it. In signOutDialog and showRoomEndDialog, confirm leads to
 * YSRoomInterface.getInstance().leaveRoom(). In showRoomEndTipsDialog, confirm only dismisses. The
 * two notice methods convert the notice with Tools.objectToJsonObject and read "reason" from it.
 * They choose a string by notice type, reason, and the local user's role or the room type; when
 * nothing is chosen, no dialog appears.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;
import com.ysresources.utils.Tools;
import com.ysresources.view.YSDialog;

import org.json.JSONObject;

public class DialogTool {
    public static void signOutDialog(Context context) {
        signOutDialog(context, 0);
    }

    public static void signOutDialog(Context context, int value) {
        if (context == null) {
            return;
        }

        YSExitDialog ysExitDialog = new YSExitDialog(context);
        // The type is passed on to YSExitDialog.updateView, where 1 and 0 select button
        // backgrounds and other values leave them unchanged.
        ysExitDialog.setType(value);
        ysExitDialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String msg) {
                YSRoomInterface.getInstance().leaveRoom();
            }
        });
        if (!ysExitDialog.isShowing()) {
            ysExitDialog.show();
        }
    }

    /**
     * 展示房间结束提示dialog
     */
    public static void showRoomEndTipsDialog(final Context context, String type, Object obj) {
        if (obj == null) {
            return;
        }

        if (context == null) {
            return;
        }

        String resultStr = null;
        boolean isRepeat = false;
        JSONObject jsonObject = Tools.objectToJsonObject(obj);
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        int endReason = jsonObject.optInt("reason");
        // Defaults to 30 when the notice has no classDelay key, so reason 2 without a delay ends
        // on the classDelay == 30 message below.
        int classDelay = 30;
        if (jsonObject.has("classDelay")) {
            classDelay = jsonObject.optInt("classDelay");
        }
        switch (type) {

            case "Notice_PrepareRoomEnd"://房间结束提示
                switch (endReason) {
                    case 2:
                        // later matches override earlier ones
                        if (classDelay < 0 && mySelf != null && mySelf.role == 0) {
                            resultStr = context.getString(R.string.ys_room_end_time);
                        }
                        if (classDelay > 0 && mySelf != null && mySelf.role == 0) {
                            resultStr = String.format(context.getResources().getString(R.string.ys_room_end_time_custom), String.valueOf(classDelay));
                        }
                        // Example: classDelay 15 for a role 0 user gives the custom text with
                        // "15". classDelay 30 gives the 30 message for any role. classDelay 0
                        // matches no branch, so resultStr stays null and nothing is shown.
                        if (classDelay == 30) {
                            resultStr = context.getString(R.string.ys_room_end_tips_30);
                        }
                        // Marks reason 2 so the role 2 check below can drop it; reason 3 leaves
                        // this false and reaches every role.
                        isRepeat = true;
                        break;
                    case 3:
                        resultStr = context.getString(R.string.ys_room_end_tips_2);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(resultStr)) {
            return;
        }

        // A role 2 user never sees a reason 2 tip, even when the 30 message was chosen.
        if (isRepeat && mySelf != null && mySelf.role == 2) {
            return;
        }

        final YSRoomEndDialog ysRoomEndTipsDialog = new YSRoomEndDialog(context);
        // Cancelable, and confirm only dismisses, so this tip never takes the user out of the
        // room.
        ysRoomEndTipsDialog.setCancelable(true);
        ysRoomEndTipsDialog.setMessage(resultStr);
        ysRoomEndTipsDialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String msg) {
                ysRoomEndTipsDialog.dismiss();
            }
        });
        ysRoomEndTipsDialog.show();
    }

    public static void showRoomEndDialog(final Context context, String type, Object obj) {
        if (obj == null) {
            return;
        }

        if (context == null) {
            return;
        }

        String resultStr = null;
        JSONObject data = Tools.objectToJsonObject(obj);
        // optString yields an empty string for a missing key, so the equals calls need no null
        // check; only the two exact English reasons match.
        String reason = data.optString("reason");
        if ("Notice_EvictAllRoomUser".equals(type)) {
            if (reason.equals("30 minutes past the end of the reservation")) {
                resultStr = context.getString(R.string.ys_room_end_30);
            } else if (reason.equals("All the teachers left the room for more than 10 minutes")) {
                int roomType = RoomInfo.getInstance().getRoomType();
                // Room types other than 3, 4 and 6 leave resultStr null, so the early return skips
                // the dialog.
                if (roomType == 3) {
                    resultStr = context.getString(R.string.ys_room_end_tea);
                } else if (roomType == 4) {
                    resultStr = context.getString(R.string.ys_room_end_anchor);
                } else if (roomType == 6) {
                    resultStr = context.getString(R.string.meeting_ys_room_end_tea);
                }
            }
        }

        if (TextUtils.isEmpty(resultStr)) {
            return;
        }

        final YSRoomEndDialog ysRoomEndDialog = new YSRoomEndDialog(context);
        // Not cancelable, so the only way out is confirm, which dismisses and then leaves the
        // room.
        ysRoomEndDialog.setCancelable(false);
        ysRoomEndDialog.setMessage(resultStr);
        ysRoomEndDialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String msg) {
                ysRoomEndDialog.dismiss();
                YSRoomInterface.getInstance().leaveRoom();
            }
        });
        ysRoomEndDialog.show();
    }
}
