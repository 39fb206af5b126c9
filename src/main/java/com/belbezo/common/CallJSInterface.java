/*
 * Turns native events into javascript: URLs that call the page's JsSocket functions, and feeds
 * them to an X5WebView in order. Each public sender builds one script string, appends it to a
 * shared buffer, then asks for a flush on the UI thread. LoadRunnable drains the buffer, loading
 * and logging each entry. init must run first: until then the buffer fills but is not flushed, and
 * the run that init posts delivers anything queued early. Only pubMsgOfJS checks the page-finished
 * flag, and destory empties the buffer and detaches the flushing machinery.
 */
package com.belbezo.common;

import android.app.Activity;
import android.os.Handler;

import gardavex.room.YSRoomInterface;

import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.entity.PageType;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.tools.Packager;
import com.belbezo.viewUi.X5WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类描述：封装j和js交互类 处理里边的逻辑
 */
public class CallJSInterface {

    /**
     * Set from outside through setPageFinished; pubMsgOfJS drops its messages while this is false
     * instead of queueing them.
     */
    private boolean isPageFinished = false;
    private X5WebView mWebView;

    /**
     * Bound to the looper of the thread that constructs this object; used only to post the first
     * flush from init and to remove pending runs in destory.
     */
    private Handler mHandler = new Handler();
    private LoadRunnable mLoadRunnable;
    /**
     * Adds and the drain both hold the CallJSInterface.class lock, which every instance shares, so
     * iterating in LoadRunnable cannot interleave with an add.
     */
    private List<String> messageBuffer = Collections.synchronizedList(new ArrayList<String>()); // 线程安全的消息放队列

    private Activity mActivity;

    public void init(X5WebView webView) {
        mWebView = webView;
        if (null == mWebView) {
            return;
        }
        // The web view's context must be an Activity; runOnUiThread on it drives every later
        // flush.
        mActivity = (Activity) webView.getContext();
        if (mLoadRunnable == null) {
            mLoadRunnable = new LoadRunnable();
        }
        // Posting once here delivers messages that were buffered before a web view was set.
        if (mHandler != null) {
            mHandler.post(mLoadRunnable);
        }
    }


    // 添加消息队列
    private void addMessageToBuffer(String msg) {
        synchronized (CallJSInterface.class) {
            if (messageBuffer != null) {
                messageBuffer.add(msg);
            }
        }
    }

    //加载URL到WEBVIEW中
    private void loadUrlOnUiThread() {
        // Without a web view, an activity or a runnable, the message stays in the buffer until a
        // later flush succeeds.
        if (mWebView != null && mActivity != null && mLoadRunnable != null)
            mActivity.runOnUiThread(mLoadRunnable);
    }

    public void closeNewPptVideo() {
        String msg = "javascript:JsSocket.receiveActionCommand('closeDynamicPptWebPlay')";
        addMessageToBuffer(msg);
        loadUrlOnUiThread();
    }

    /**
     * Html加载完成
     *
     * @param isFinished
     */
    public void setPageFinished(boolean isFinished) {
        isPageFinished = isFinished;
    }

    /**
     * 在竖板和横板切换的时候，需要提醒前端页面
     */
    public void changeDocumentSize(PageType pageType) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("type", pageType);
            // cmd holds the data serialized to text, so the page receives a nested JSON string
            // rather than an object.
            jsonObject.put("cmd", data.toString());
            String msg = "javascript:JsSocket.receiveActionCommand('docResize'," + jsonObject.toString() + ")";
            addMessageToBuffer(msg);
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支持权限迭代
     *
     * @param updatePersiss true 允许page操作课件  ，false不允许page操作课件,
     */
    public void updatePermission(boolean updatePersiss) {
        String msg = "javascript:JsSocket.updatePermission(" + updatePersiss + ")";
        addMessageToBuffer(msg);
        loadUrlOnUiThread();
    }

    /**
     * 设置文档参数
     *
     * @param params 文档参数map key为参数键字key，value为参数值
     */
    public void setDocParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // The map becomes a JSON object literal inside the call, followed by the fixed second
        // argument true.
        JSONObject paramsJson = new JSONObject(params);
        String msg = "javascript:JsSocket.setDocParams(" + paramsJson + ",true)";
        addMessageToBuffer(msg);
        loadUrlOnUiThread();
    }

    /**
     * 交互WebView页面翻页
     *
     * @param state     true前进一步，false后退一步
     * @param pageParam 翻页参数
     */
    public void interactiveJSPaging(boolean state, ShowPageBean pageParam) {
        if (pageParam == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // pageParam.toString() must yield JSON object text; otherwise the JSONException is
            // caught and nothing is queued.
            JSONObject data = new JSONObject(pageParam.toString());
            // localActionIncr is +1 for a step forward and -1 for a step back, added to the fields
            // parsed from pageParam.
            if (state) {
                data.put("localActionIncr", 1);
            } else {
                data.put("localActionIncr", -1);
            }
            // As in docResize, cmd is the data object serialized to a string.
            jsonObject.put("cmd", data.toString());
            String msg = "javascript:JsSocket.receiveActionCommand('slideOrStep'," + jsonObject.toString() + ")";
            addMessageToBuffer(msg);
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知页面预加载默认文档
     */
    public void interactiveJSPreLoadingFile() {

        try {
            JSONObject jsonObject = new JSONObject();
            ShareDoc fileDoc = MultiWhiteboardManager.getInstance().getDefaultFileDoc();
            // With no default document, the command is still sent, with an empty object {} as its
            // argument.
            if (fileDoc != null) {
                ShowPageBean pageParam = Packager.getShowPageBean(fileDoc);
                jsonObject.put("cmd", pageParam.toString());
            }
            String msg = "javascript:JsSocket.receiveActionCommand('preLoadingFile'," + jsonObject.toString() + ")";
            addMessageToBuffer(msg);
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改网页端的地址
     */
    public void changeWBUrlAndPort() {
        if (WhiteboardInfo.getInstance().getHost() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String protocol = "http";
            String p = WhiteboardInfo.getInstance().getProtocol();
            if (p.contains("://")) {
                String[] split = p.split("://");
                if (split.length > 0) {
                    protocol = split[0];
                }
            }

            jsonObject.put("backup_doc_host", WhiteboardInfo.getInstance().getmDocServerAddrBackup());
            jsonObject.put("backup_doc_protocol", protocol);
            // The same port is sent for the backup document host, the document host and the web
            // host.
            jsonObject.put("backup_doc_port", WhiteboardInfo.getInstance().getPort());

            jsonObject.put("doc_protocol", protocol);
            jsonObject.put("doc_host", WhiteboardInfo.getInstance().getmDocServerAddr());
            jsonObject.put("doc_port", WhiteboardInfo.getInstance().getPort());

            jsonObject.put("web_protocol", protocol);
            jsonObject.put("web_host", WhiteboardInfo.getInstance().getHost());
            jsonObject.put("web_port", WhiteboardInfo.getInstance().getPort());

            String msg = "javascript:JsSocket.updateWebAddressInfo(" + jsonObject.toString() + ")";
            addMessageToBuffer(msg);
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reloadDocOfJS() {
        String msg = "javascript:JsSocket.reloadCurrentCourse()";
        addMessageToBuffer(msg);
        loadUrlOnUiThread();
    }

    public void pubMsgOfJS(String data, String msgName) {
        // When the page has not finished loading, the message is discarded, not buffered.
        if (isPageFinished) {
            try {
                String msg = "javascript:JsSocket.pubMsg(" + jsString(msgName) + "," + jsValue(data) + ")";
                addMessageToBuffer(msg);
                loadUrlOnUiThread();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void delMsgOfJS(String msgId, String inId) {
        try {
            // Sends through delMsg, with inId as the name and msgId as the data.
            String msg = "javascript:JsSocket.delMsg(" + jsString(inId) + "," + jsValue(msgId) + ")";
            addMessageToBuffer(msg);
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 将文本转为JS字符串字面量
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    // 将JSON文本转为JS值字面量
    private static String jsValue(String json) throws JSONException {
        if (json == null) {
            return "null";
        }
        // Only the first JSON value is read. A string token is quoted again, while objects,
        // arrays, numbers and booleans are re-serialized. For example, the text {"a":1} stays
        // {"a":1}, and "hi" (with quotes) becomes "hi". Text that cannot be parsed throws, and the
        // caller then sends nothing.
        Object value = new JSONTokener(json).nextValue();
        String literal;
        if (value instanceof String) {
            literal = JSONObject.quote((String) value);
        } else {
            literal = String.valueOf(value);
        }
        return literal.replace("%", "\\u0025");
    }


    private class LoadRunnable implements Runnable {

        @Override
        public void run() {
            // Entries are loaded in the order they were added, and each is removed right after
            // loading, so a message is never sent twice.
            synchronized (CallJSInterface.class) {
                final Iterator<String> iterator = messageBuffer.iterator();
                while (iterator.hasNext()) {
                    final String str = iterator.next();
                    if (mWebView != null) {
                        mWebView.loadUrl(str);
                    }
                    // Each script is logged even when no web view is set, and is then removed
                    // either way.
                    YSRoomInterface.getInstance().logMessage(str);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Pending messages are discarded and any queued flush is cancelled.
     */
    public void destory() {
        isPageFinished = false;

        messageBuffer.clear();

        if (mHandler != null) {
            mHandler.removeCallbacks(mLoadRunnable);
            // After this, loadUrlOnUiThread does nothing until init runs again. init then creates
            // a new runnable but cannot post it, because the handler stays null, so flushing waits
            // for the next send.
            mHandler = null;
        }

        if (mLoadRunnable != null) {
            mLoadRunnable = null;
        }
    }

}
