/*
 * Sorts a ShowPageBean into one DOCUMENT_TYPE loading kind, and builds a bean for web-view media
 * from a loosely typed map. documentType runs the predicates in a fixed order, and the first match
 * wins. A null bean, or one that matches no test, falls through to IMAGE.
 */
package com.belbezo.tools;

import android.text.TextUtils;

import com.belbezo.bean.ShowPageBean;

import java.util.Map;

/**
 * 工具类
 */
public class DocumentUtil {

    /**
     * {@link DOCUMENT_TYPE }
     */
    public static DOCUMENT_TYPE documentType(ShowPageBean showPageBean) {
        // Order decides overlaps. A bean whose file id is "0" is WHITEBOARD even if it also has a
        // PDF path, and a dynamic PPT with a cospdfpath is WEBVIEW, never PDF.
        if (isWhiteboard(showPageBean)) {
            return DOCUMENT_TYPE.WHITEBOARD;
        } else if (isWebView(showPageBean)) {
            return DOCUMENT_TYPE.WEBVIEW;
        } else if (isPDFView(showPageBean)) {
            return DOCUMENT_TYPE.PDF;
        } else if (isMp4(showPageBean)) {
            return DOCUMENT_TYPE.MP4;
        } else if (isMp3(showPageBean)) {
            return DOCUMENT_TYPE.MP3;
        } else {
            return DOCUMENT_TYPE.IMAGE;
        }
    }

    public static boolean isWebView(ShowPageBean showPageBean) {
        if (showPageBean == null) {
            return false;
        }
        if (showPageBean.isDynamicPPT()
                || showPageBean.isH5Document()
                || showPageBean.isSvg()
                || showPageBean.isGif() || showPageBean.isHtml()) {
            return true;
        }
        return false;
    }

    public static boolean isWhiteboard(ShowPageBean showPageBean) {
        if (showPageBean != null && showPageBean.getFiledata() != null) {
            // Only the exact string "0" counts, and a null file id gives false.
            return "0".equals(showPageBean.getFiledata().getFileid());
        }
        return false;
    }

    public static boolean isDefault(ShowPageBean showPageBean) {
        if (showPageBean != null && showPageBean.getFiledata() != null) {
            // Requires file data to be present even though only the type is compared. documentType
            // does not consult this check.
            return showPageBean.getType() == 1;
        }
        return false;
    }

    public static boolean isPDFView(ShowPageBean showPageBean) {
        if (showPageBean != null && showPageBean.getFiledata() != null) {
            return !TextUtils.isEmpty(showPageBean.getFiledata().getCospdfpath());
        }
        return false;
    }

    public static boolean isMp4(ShowPageBean showPageBean) {
        if (showPageBean == null) {
            return false;
        }
        // Any media bean flagged as video is MP4, and any non-video media bean is MP3, whatever
        // its audio flag says.
        if (showPageBean.isMedia() && showPageBean.isVideo()) {
            return true;
        }
        return false;
    }

    public static boolean isMp3(ShowPageBean showPageBean) {
        if (showPageBean == null) {
            return false;
        }
        if (showPageBean.isMedia() &&
                !showPageBean.isVideo()) {
            return true;
        }
        return false;
    }

    /**
     * 根据map中的字段构建webview媒体的ShowPageBean
     */
    public static ShowPageBean getShowPageBeanFromMap(Map<String, Object> map) {
        // Keys that are missing leave the bean's defaults in place. String.valueOf turns a present
        // null value into "null", and the Boolean casts fail with ClassCastException if the value
        // is not a Boolean.
        ShowPageBean showPageBean = new ShowPageBean();
        ShowPageBean.FiledataBean filedataBean = new ShowPageBean.FiledataBean();
        showPageBean.setMediaOfWebView(true);
        if (map.containsKey("whiteboardId")) {
            showPageBean.setSourceInstanceId(String.valueOf(map.get("whiteboardId")));
        }
        if (map.containsKey("isVideo")) {
            showPageBean.setVideo((Boolean) map.get("isVideo"));
        }
        if (map.containsKey("fileid")) {
            filedataBean.setFileid(String.valueOf(map.get("fileid")));
        }
        if (map.containsKey("audio")) {
            showPageBean.setAudio((Boolean) map.get("audio"));
        }
        if (map.containsKey("type")) {
            // Media is only set when the type is exactly "media". Any other type leaves the flag
            // untouched rather than clearing it.
            if ("media".equals(String.valueOf(map.get("type")))) {
                showPageBean.setMedia(true);
            }
        }
        if (map.containsKey("filename")) {
            filedataBean.setFilename(String.valueOf(map.get("filename")));
        }
        // File data is attached even when neither fileid nor filename was given, so it is never
        // null afterwards.
        showPageBean.setFiledata(filedataBean);
        return showPageBean;
    }

    //资源文件加载类型
    public enum DOCUMENT_TYPE {
        WHITEBOARD,
        WEBVIEW,
        PDF,
        IMAGE,
        MP4,
        MP3,
    }
}
