/*
 * Launches the camera or gallery for a picture and uploads the result as a chat image, a
 * blackboard image or a room file. openCamera records the target file and URI in static fields,
 * and uploadCaremaImage falls back on that URI when the camera result carries no data, so the two
 * must run in that order. Both upload paths first scale the image with a bound of 800 by 800 and
 * pick the destination from the request code. uploadImage posts the file to the whiteboard server
 * and, on success, either sends a chat message or passes a derived path to the blackboard.
 */
package com.daldatia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.belbezo.bean.MsgType;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.utils.UploadFile;
import com.ysresources.utils.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUtils {

    /**
     * 拍照
     */
    public final static int PHOTO_REQUEST_CAREMA = 1;
    /**
     * 相册标识符
     */
    public static final int ALBUM_IMAGE = 2;

    /**
     * Set by openCamera and read by uploadCaremaImage. It keeps its value from the last capture
     * until the next capture overwrites it.
     */
    public static Uri imageUri;
    public static File tempFile;

    public static void openCamera(Activity activity) {
        int mPhotoTime = android.os.Build.VERSION.SDK_INT;
        // 临时文件
        String mPhotoDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date());
        // 调用相机拍照
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (PersonInfo_ImageUtils.hasSdcard()) {
            // The file is named from the capture time, in year-month-day_hour_minute_second form.
            tempFile = new File(Environment.getExternalStorageDirectory(), mPhotoDate + ".jpg");
            // Below API 24 the camera gets a plain file URI. From API 24 on, a MediaStore entry is
            // inserted and its content URI is passed instead.
            if (mPhotoTime < 24) {
                imageUri = Uri.fromFile(tempFile);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without write-storage permission the method returns before launching the
                    // camera, and imageUri keeps any value from an earlier call.
                    return;
                }
                imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }
        // Without external storage the camera is still launched, but no output URI is set and
        // imageUri keeps its earlier value.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(mIntent, PHOTO_REQUEST_CAREMA);
    }

    /**
     *   打开相册
     * @param activity
     */
    public static void openAlbum(Activity activity){
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 判断相册是否可用
        if (Tools.isIntentAvailable(activity, intentFromGallery)) {
            try {
                activity.startActivityForResult(intentFromGallery, ALBUM_IMAGE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     *   拍照
     */
    public static void uploadCaremaImage(Uri mUri, Activity activity, int mode, Intent data, int requestCode) {
        String mUrl;
        Uri saveImageUri;
        if (mode == 0) {
            return;
        } else if (mode == 1) {
            // 优先使用返回数据中的地址，否则使用拍照时生成的地址
            Uri uri = null;
            if (data == null || data.getData() == null) {
                uri = imageUri;
            } else {
                uri = data.getData();
            }
            // If no data came back and openCamera never set imageUri, uri is null here and
            // nothing is uploaded.
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                // 转化URI
                saveImageUri = PersonInfo_ImageUtils.getFileUri(uri, activity);
                // 生成本地的文件，限制文件尺寸
                String mFileUrl = PersonInfo_ImageUtils.getRealFilePath(activity, saveImageUri);
                // The path of the scaled copy, not the original file, is what gets uploaded.
                mUrl = PersonInfo_ImageUtils.scaleAndSaveImage(mFileUrl, 800, 800, activity);
                String mSerial = RoomInfo.getInstance().getSerial();
                if(requestCode==103){
                    uploadImage(mUrl,mSerial,false);
                }else {
                    MultiWhiteboardManager.getInstance().uploadRoomFile(mSerial, mUrl, 1);
                }
            }
        }
    }
    /**
     *  打开相册处理数据
     **/
    public static void uploadAlbumImage(Activity activity, Intent data, int requestCode) {
        // Any exception from resolving, scaling or uploading is caught and printed, so a failed
        // pick ends without any other signal.
        try {
            String fileURl = null;
            // On API 19 and later the picked image is resolved through a different helper than on
            // older versions.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                fileURl = PersonInfo_ImageUtils.getImageAfterKitKat(data, activity);
            } else {
                fileURl = PersonInfo_ImageUtils.getImageBeforeKitKat(data, activity);
            }
            if (!TextUtils.isEmpty(fileURl)) {
                fileURl = PersonInfo_ImageUtils.scaleAndSaveImage(fileURl, 800, 800, activity);
            } else {
                return;
            }
            String mSerial = RoomInfo.getInstance().getSerial();
            // Request code 101 sends a chat image, 103 a non-chat upload through uploadImage, and
            // any other code a room file upload.
            if(requestCode==101){
                uploadImage(fileURl,mSerial,true);
            }else if(requestCode==103){
                uploadImage(fileURl,mSerial,false);
            }else {
                MultiWhiteboardManager.getInstance().uploadRoomFile(mSerial, fileURl, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *   发送图片聊天消息
     * @param filePath
     * @param fileID
     */
    private static void uploadImage(final String filePath , final String fileID, final boolean isChat) {
        // Nothing is uploaded until the local user exists in the room.
        RoomUser mUser = YSRoomInterface.getInstance().getMySelf();
        if (mUser == null) {
            return ;
        }
        // The endpoint is the whiteboard server's protocol, host and port, followed by the upload
        // path.
        String url = WhiteboardInfo.getInstance().getProtocol() + WhiteboardInfo.getInstance().getHost() + ":" + WhiteboardInfo.getInstance().getPort() + "/ClientAPI/uploaddocument";
        final UploadFile mUploadFile = new UploadFile();
        mUploadFile.UploadOperation(url);
        mUploadFile.packageFile(filePath, fileID ,mUser.peerId,mUser.nickName,0);
        mUploadFile.start();
        final RoomUser finalMUser = mUser;
        mUploadFile.setOnUploadListener(new UploadFile.onUploadListener() {
            @Override
            public void onUploadSuccess(JSONObject mJobj) {
                // The server path of the stored file, used as the blackboard source and as the
                // chat message body.
                String url = mJobj.optString("swfpath");
                if (!isChat) {
                    // Only a path with exactly one dot is rewritten, so x/pic.jpg becomes
                    // x/pic-1.jpg. Any other form is dropped without an upload.
                    String[] temp = url.split("\\.");
                    if(temp.length==2){
                        String reloadUrl = temp[0]+"-1"+"."+temp[1];
                        MultiWhiteboardManager.getInstance().uploadBlackboardImg(finalMUser.peerId
                                , reloadUrl);
                    }
                } else {
                    SimpleDateFormat mSimpleDate = new SimpleDateFormat("yyyyMMddHHmmSSSS");
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date(System.currentTimeMillis()));
                    // Hour and minute are not zero-padded, so 09:05 reads as 9:5.
                    String mTime = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);//当前转化后的时间
                    Map<String, Object> attr = new HashMap<>();
                    attr.put("type", 0);
                    attr.put("time", mTime);
                    attr.put("msgtype", "onlyimg");
                    // The message ID combines the sender's peer ID with a timestamp string from
                    // the formatter above.
                    attr.put("id", "chat_" + finalMUser.peerId + "_" + mSimpleDate.format(new Date()));
                    //发给房间
                    if(TextUtils.isEmpty(RoomSession.touserName)){
                        attr.put("toUserNickname", "");
                    }else {
                        attr.put("toUserNickname", RoomSession.touserName);
                    }
                    if (TextUtils.isEmpty(RoomSession.mSelectedID)) {
                        attr.put("toUserID", "");
                    } else {
                        attr.put("toUserID", RoomSession.mSelectedID);
                    }
                    JSONObject senderObj = new JSONObject();
                    // If building the sender object fails, the exception is printed and the
                    // message goes out without a sender entry.
                    try {
                        senderObj.put("id", finalMUser.peerId);
                        senderObj.put("role", finalMUser.role);
                        senderObj.put("nickname", finalMUser.nickName);
                        attr.put("sender", senderObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The uploaded path is sent as the message body, with the name of
                    // MsgType.__all as the target.
                    YSRoomInterface.getInstance().sendMessage(url, MsgType.__all.name(), attr);
                }

            }
        });


    }

}
