/*
 * Bridges JavaScript calls from a whiteboard web page to the native room, media and callback
 * layers. Each method marked for JavaScript parses the page's JSON string and forwards its fields
 * to YSRoomInterface, MediaUtil or the registered IWBCallback and ReloadListener. The callback and
 * reload listener must be set through their setters before page events arrive, or those events are
 * dropped. The ShowPageBean given to setShowPageBean supplies the file id under which audio URLs
 * are tracked. Document load failures reported through sendActionCommand are logged to the room,
 * and open failures are also posted to the server by documentLoadSuccessOrFailure.
 */
package com.belbezo.common;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import gardavex.room.YSRoomInterface;

import com.loopj.android.http.RequestParams;
import com.belbezo.bean.MsgType;
import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.interfaces.IWBCallback;
import com.belbezo.interfaces.ReloadListener;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.WBSession;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.tools.Packager;
import com.belbezo.utils.MediaUtil;
import com.ysresources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWhitePadInterface {
    /**
     * Receives page-finished, document info and preloading events; null until setWBCallBack, and
     * while null sendActionCommand ignores every action.
     */
    private IWBCallback callBack;
    /**
     * Current page description whose file id keys audio URLs in isPlayAudio; null until
     * setShowPageBean is called.
     */
    private ShowPageBean mShowPageBean;
    /**
     * Told reloadSuccess on both load-result and slide-timeout actions, whether the load succeeded
     * or not.
     */
    private ReloadListener mReloadlistener;

    /**
     * 构造方法
     */
    public JSWhitePadInterface() {
    }

    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setWBCallBack(IWBCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 发送文档刷新回调
     *
     * @param mReloadlistener
     */
    public void setreloadListener(ReloadListener mReloadlistener) {
        this.mReloadlistener = mReloadlistener;
    }

    /**
     * web端调用，发布房间消息
     *
     * @param result json类型的参数
     */
    @JavascriptInterface
    public void pubMsg(String result) {
        try {
            // A malformed string throws here, so nothing is published.
            JSONObject params = new JSONObject(result);
            String name = params.optString("name");
            String id = params.optString("id");
            String toID = params.optString("toID");
            String data = params.optString("data");
            String associatedMsgID = params.optString("associatedMsgID");
            String associatedUserID = params.optString("associatedUserID");
            // Only the presence of the key matters: {"do_not_save": false} still gives isSave
            // false.
            boolean isSave = !params.has("do_not_save");
            String expandParams = params.optString("expandParams");
            // Only the two page-show messages have their data parsed; a non-JSON data field for
            // them throws and skips the publish.
            JSONObject mData = (name.equals("ShowPage") || name.equals("ExtendShowPage")) ? new JSONObject(data) : null;
            if (name.equals("ShowPage")) {
                // The document is added to the manager's open list first, and its base URL is
                // cleared on the same object afterwards.
                ShareDoc doc = Packager.pageDoc(mData);
                MultiWhiteboardManager.getInstance().addOpenDocList(doc);
                if (!TextUtils.isEmpty(doc.getBaseurl())) {
                    doc.setBaseurl(null);
                }
            } else if (name.equals("ExtendShowPage")) {
                ShareDoc doc = Packager.pageDoc(mData);
                MultiWhiteboardManager.getInstance().addOpenDocList(doc);
                if (!TextUtils.isEmpty(doc.getBaseurl())) {
                    doc.setBaseurl(null);
                }
            }
            // Every message name is published, always with the raw data string rather than the
            // parsed object.
            YSRoomInterface.getInstance().pubMsg(name, id, toID, data, isSave, associatedMsgID, associatedUserID, expandParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * web端调用，删除房间消息
     *
     * @param result json类型的参数
     */
    @JavascriptInterface
    public void delMsg(String result) {
        try {
            JSONObject params = new JSONObject(result);
            String name = params.optString("name");
            String id = params.optString("id");
            String toID = params.optString("toID");
            String data = params.optString("data");
            YSRoomInterface.getInstance().delMsg(name, id, toID, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * web页面加载完成
     *
     * @param notUsed
     */
    @JavascriptInterface
    public void onPageFinished(String notUsed) {
        if (null != callBack) {
            callBack.onPageFinished();
        }
    }

    /**
     * web端调用，暂不处理
     *
     * @param notUsed
     */
    @JavascriptInterface
    public void unpublishNetworkMedia(String notUsed) {
    }

    /**
     * web端通知播放或停止音频
     */
    @JavascriptInterface
    public void isPlayAudio(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isAudio = jsonObject.optBoolean("audio");
            // Non-audio notifications are ignored; a missing "audio" key reads as false.
            if (!isAudio) return;
            boolean isPlay = jsonObject.optBoolean("isPlay");
            String url = jsonObject.optString("url");

            if (TextUtils.isEmpty(url)) return;

            // Playing records the URL under the current file id before starting playback; stopping
            // removes by file id only, and in both cases tracking is skipped when no page or file
            // data is set.
            if (isPlay) {
                if (mShowPageBean != null && mShowPageBean.getFiledata() != null) {
                    MediaUtil.addAudioUrl(mShowPageBean.getFiledata().getFileid(), url);
                }
                YSRoomInterface.getInstance().startPlayingMovie(url, false, false, false);
            } else {
                if (mShowPageBean != null && mShowPageBean.getFiledata() != null) {
                    MediaUtil.removeAudioUrl(mShowPageBean.getFiledata().getFileid());
                }
                YSRoomInterface.getInstance().stopPlayingMovie(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * web端调用，发布网络媒体流
     *
     * @param data
     */
    @JavascriptInterface
    public void publishNetworkMedia(String data) {
        // Runs before parsing, so even malformed input empties the tracked media URLs.
        MediaUtil.clearMediaUrls();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");
            // Throws when "attributes" is absent, abandoning the publish after the clear above.
            JSONObject attributes = jsonObject.getJSONObject("attributes");
            String source = jsonObject.optString("source");
            long fileid = attributes.optLong("fileid");
            String instanceId = attributes.optString("instanceId");
            boolean isVideo = Tools.isTrue(attributes.opt("isVideo"));

            // Stream descriptor passed as the injected stream's attribute string; the filename is
            // always empty.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("filename", "");
            jsonObject1.put("fileid", fileid);
            jsonObject1.put("source", source);
            jsonObject1.put("whiteboardId", instanceId);
            jsonObject1.put("isVideo", isVideo);
            jsonObject1.put("url", url);
            // Before class begins the stream is addressed only to the local peer, afterwards to
            // everyone.
            if (WBSession.isClassBegin)
                jsonObject1.put("toWho", MsgType.__all.name());
            else
                jsonObject1.put("toWho", YSRoomInterface.getInstance().getMySelf().peerId);
            YSRoomInterface.getInstance().addInjectStreamUrl(url, jsonObject1.toString());
            MediaUtil.addMediaUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 业务响应
     *
     * @param result json数据
     */
    @JavascriptInterface
    public void sendActionCommand(String result) {
        Log.e("leo xxx", "sendActionCommand: " + result);
        // With no callback the whole command is dropped, including the reload notice and failure
        // logging.
        if (null != callBack) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String action = jsonObject.optString("action");
                String cmd = jsonObject.optString("cmd");
                switch (action) {
                    case "viewStateUpdate": {
                        if (null != callBack) {
                            callBack.onDocumentInfo(cmd);
                        }
                    }
                    break;
                    case "preloadingFished": {
                        callBack.documentPreloadingEnd();
                    }
                    break;
                    // Both actions share one branch; reloadSuccess fires for every such event,
                    // success included.
                    case "documentLoadSuccessOrFailure":
                    case "slideLoadTimeout": {
                        if (null != mReloadlistener) {
                            mReloadlistener.reloadSuccess();
                        }
                        try {
                            JSONObject jobj = new JSONObject(cmd);
                            // Only "loadFail" notices continue; their "data" field is itself a
                            // JSON string nested in cmd.
                            if (jobj.optString("notice").equals("loadFail")) {
                                String cdata = jobj.optString("data");
                                JSONObject cObj = new JSONObject(cdata);
                                String completeCourseUrl = cObj.optString("completeCourseUrl");
                                String cdn = cObj.optString("cdn");
                                // optInt yields 0 for a missing field, so such failures are logged
                                // with file id and page "0".
                                String fileIdD = cObj.optInt("fileid") + "";
                                String pageD = cObj.optInt("currpage") + "";
                                // Open failures are also posted to the server and tagged
                                // FAIL_DOCOPEN, while timeouts only get FAIL_DOCSTUCK.
                                if (action.equals("documentLoadSuccessOrFailure")) {
                                    documentLoadSuccessOrFailure(cmd);
                                    YSRoomInterface.getInstance().uploadLogOfFailDoc("FAIL_DOCOPEN", cdn, pageD, fileIdD);
                                } else if (action.equals("slideLoadTimeout")) {
                                    YSRoomInterface.getInstance().uploadLogOfFailDoc("FAIL_DOCSTUCK", cdn, pageD, fileIdD);
                                }
                                YSRoomInterface.getInstance().logMessage("cdn:" + cdn + "__completeCourseUrl:" + completeCourseUrl + "__fileid:" + fileIdD + "__currpage:" + pageD);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the raw command, Base64 encoded, to the addcoursewareinfo endpoint on the whiteboard
     * host; the URL is protocol, host, a colon, port and path joined directly, so the protocol
     * value must carry its own scheme separator.
     */
    public void documentLoadSuccessOrFailure(String cmd) {
        String url = WhiteboardInfo.getInstance().getProtocol() + WhiteboardInfo.getInstance().getHost() + ":" +
                WhiteboardInfo.getInstance().getPort() + "/ClientAPI/addcoursewareinfo";
        RequestParams key = new RequestParams();
        key.put("serial", WhiteboardInfo.getInstance().getSerial());
        key.put("userid", YSRoomInterface.getInstance().getMySelf().peerId);
        // Timestamp in whole seconds.
        key.put("ts", System.currentTimeMillis() / 1000);
        byte[] bytes = cmd.getBytes();
        // Base64.DEFAULT inserts line breaks into long output and ends with a newline.
        String detail = Base64.encodeToString(bytes, Base64.DEFAULT);
        key.put("detail", detail);
        // Only a result of 0 is logged; failures are ignored.
        HttpHelp.getInstance().post(url, key, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject responseString) {
                if (null != responseString) {
                    int result = responseString.optInt("result");
                    if (result == 0) {
                        Log.e("@@@", "success: ");
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {
            }
        });
    }

    /**
     * Must be set before audio events arrive, or their URLs are not tracked.
     */
    public void setShowPageBean(ShowPageBean mShowPageBean) {
        this.mShowPageBean = mShowPageBean;
    }
}
