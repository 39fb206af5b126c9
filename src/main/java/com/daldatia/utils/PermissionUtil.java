/*
 * Asks for the storage, camera, microphone, overlay and phone-state permissions and offers checks
 * for camera and audio access. On API 23 and later it requests only the permissions not yet
 * granted. On API 22 it opens and closes the camera instead, and below that it does nothing.
 */
package com.daldatia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 *   权限申请
 */
public class PermissionUtil {
    /**
     * 权限相关
     */
    public static int REQUEST_CODED = 4;
    /**
     * 动态请求危险权限
     * @param mActivity
     */
    public static void requestPermission(Activity mActivity) {
        // All missing permissions go in one request. The results arrive in the activity's
        // onRequestPermissionsResult with request code REQUEST_CODED.
        String permissionForms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.READ_PHONE_STATE};
        final List<String> permissionsList = new ArrayList<String>();
        //Android6.0及以上
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0, len = permissionForms.length; i < len; i++) {
                String permission = permissionForms[i];
                //没有权限
                if (ContextCompat.checkSelfPermission(mActivity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            // When everything is already granted, no dialog is shown and no result callback
            // follows.
            if (permissionsList.size() > 0) {
                ActivityCompat.requestPermissions(mActivity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODED);
            }
        //Android5.1-Android5.1.1
        } else if(Build.VERSION.SDK_INT >= 22) {
            // 直接打开摄像头
            Camera camera = null;
            try {
                // Camera 0 is opened and previewed. If any step throws, the exception is printed,
                // and a camera that did open is still stopped and released below.
                camera = Camera.open(0);
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
        }
    }

    /**
     * 判断是否有摄像头权限
     * @param context
     * @return
     */
    public static boolean checkCameraPermission(Context context) {
        // Returns true only when the camera permission reports as granted for this context.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否有录制授权
     * @param context
     * @return
     */
    public static boolean checkRecordAudioPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
