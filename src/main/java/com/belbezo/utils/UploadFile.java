/*
 * Posts one file and its room fields as a multipart request. UploadOperation sets the URL and
 * packageFile builds the form, and both must be called before start; start does nothing while
 * either is missing. A reply is acted on only when its result is 0; it goes to the listener if one
 * is set, otherwise to MultiWhiteboardManager.
 */
package com.belbezo.utils;

import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.manage.MultiWhiteboardManager;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 上传文件到房间（/ClientAPI/uploaddocument）。设置了监听时结果交给监听，否则作为课件交给MultiWhiteboardManager
 */
public class UploadFile {

    public interface onUploadListener {
        void onUploadSuccess(JSONObject reply);
    }

    private String mUrl;
    private RequestParams mParams;
    private onUploadListener mListener;

    public void UploadOperation(String url) {
        mUrl = url;
    }

    public void packageFile(String path, String serial, String userId, String sender, int fileType) {
        File file = new File(path);
        mParams = new RequestParams();
        mParams.put("serial", serial);
        mParams.put("userid", userId);
        mParams.put("sender", sender);
        // The server receives the local file name as the file's original name.
        mParams.put("fileoldname", file.getName());
        mParams.put("conversion", fileType);
        // A missing file is only logged, so the request still goes out, just without filedata.
        try {
            mParams.put("filedata", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setOnUploadListener(onUploadListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mUrl == null || mParams == null) {
            return;
        }
        HttpHelp.getInstance().post(mUrl, mParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // A missing result field reads as -1, so only an explicit 0 counts as success; any
                // other reply is dropped silently.
                if (response == null || response.optInt("result", -1) != 0) {
                    return;
                }
                if (mListener != null) {
                    mListener.onUploadSuccess(response);
                } else {
                    MultiWhiteboardManager.getInstance().onUploadPhotos(response);
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
            }
        });
    }
}
