/*
 * Converts course documents between three forms: the room's raw file list, ShareDoc objects kept
 * by MultiWhiteboardManager, and the ShowPage signalling payload modelled by ShowPageBean.
 * AddCourseware fills the manager's document list from the file list. getShowPageBean(ShareDoc)
 * and pageSendData build an outgoing payload, and getShowPageBean(JSONObject) and pageDoc read an
 * incoming one back into a ShareDoc. instanceId links both directions: it keeps a document's
 * source instance id if one is set, and otherwise derives one from the file id and whether the
 * room uses multiple whiteboards.
 */
package com.belbezo.tools;

import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.RoomControler;
import com.google.gson.Gson;
import com.ysresources.utils.Tools;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档与页面数据的转换：房间文件列表 -> ShareDoc，ShareDoc <-> ShowPage信令JSON
 */
public class Packager {

    /**
     * These are lower-case extensions that mark a document as media; getShowPageBean lower-cases
     * the filetype before checking, so "MP3" also matches.
     */
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "aac", "m4a");
    private static final List<String> VIDEO = Arrays.asList("mp4", "webm", "mov", "avi", "flv", "mkv");

    /** The ShowPage JSON (a ShowPageBean) read back; a bean without filedata when it is none. */
    public static ShowPageBean getShowPageBean(JSONObject json) {
        try {
            // Gson maps the payload by field name; a malformed payload throws a runtime exception,
            // which is caught below, so the caller gets an empty bean instead of an exception.
            ShowPageBean bean = new Gson().fromJson(json.toString(), ShowPageBean.class);
            if (bean != null) {
                return bean;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new ShowPageBean();
    }

    public static ShowPageBean getShowPageBean(ShareDoc doc) {
        // A null filetype becomes an empty string, so the list checks and equals tests below give
        // false instead of throwing.
        String type = doc.getFiletype() == null ? "" : doc.getFiletype().toLowerCase();
        boolean audio = AUDIO.contains(type);
        boolean video = VIDEO.contains(type);
        ShowPageBean.FiledataBean filedata = new ShowPageBean.FiledataBean(doc.getCurrentPage(), doc.getPptslide(),
                doc.getPptstep(), doc.getSteptotal(), String.valueOf(doc.getFileid()), doc.getPagenum(),
                doc.getFilename(), doc.getFiletype(), doc.getSwfpath(), doc.getCospdfpath());
        // For media, the lower-cased extension is passed as the seventh argument and audio ||
        // video as the third; for example, filetype "MP4" gives "mp4" and true, while "pdf" gives
        // "" and false.
        ShowPageBean bean = new ShowPageBean(instanceId(doc), doc.isGeneralFile(), audio || video, doc.isDynamicPPT(),
                doc.isH5Docment(), "show", audio || video ? type : "", filedata);
        bean.setVideo(video);
        bean.setAudio(audio);
        // Each web flag comes from an exact extension match: "svg", "gif", and either "html" or
        // "htm".
        bean.setWebType("svg".equals(type), "gif".equals(type), "html".equals(type) || "htm".equals(type));
        bean.setType(doc.getType());
        return bean;
    }

    /** The ShowPage payload of a document. */
    public static JSONObject pageSendData(ShareDoc doc) {
        try {
            // The bean's toString output is parsed as JSON; if it does not parse, an empty object
            // is returned instead of an exception.
            return new JSONObject(getShowPageBean(doc).toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** A ShowPage payload back into the document it shows. */
    public static ShareDoc pageDoc(JSONObject json) {
        ShowPageBean bean = getShowPageBean(json);
        ShareDoc doc = new ShareDoc();
        doc.setSourceInstanceId(bean.getSourceInstanceId());
        doc.setType(bean.getType());
        doc.setDynamicPPT(bean.isDynamicPPT());
        doc.setH5Docment(bean.isH5Document());
        // isGeneralFile is read from the raw JSON rather than the bean, and is false when the key
        // is absent.
        doc.setGeneralFile(json.optBoolean("isGeneralFile"));
        ShowPageBean.FiledataBean filedata = bean.getFiledata();
        // Without filedata, only the identity flags above are set, and the page fields keep
        // ShareDoc's defaults.
        if (filedata != null) {
            try {
                // The file id arrives as a string; a non-numeric or null id becomes -1, which
                // stays distinct from the whiteboard's id 0.
                doc.setFileid(Long.parseLong(filedata.getFileid()));
            } catch (NumberFormatException e) {
                doc.setFileid(-1);
            }
            doc.setCurrentPage(filedata.getCurrpage());
            doc.setPagenum(filedata.getPagenum());
            doc.setPptslide(filedata.getPptslide());
            doc.setPptstep(filedata.getPptstep());
            doc.setSteptotal(filedata.getSteptotal());
            doc.setFilename(filedata.getFilename());
            doc.setFiletype(filedata.getFiletype());
            doc.setSwfpath(filedata.getSwfpath());
            doc.setCospdfpath(filedata.getCospdfpath());
        }
        return doc;
    }

    /**
     * The room's file list (a JSON array of files) into the document list, with the whiteboard
     * (fileid 0) added when the list has none.
     */
    public static void AddCourseware(Object roomfile) {
        JSONArray files;
        try {
            // Accepts a JSONArray directly, or anything whose string form parses as one; any other
            // input gives an empty list, so only the default whiteboard is added.
            files = roomfile instanceof JSONArray ? (JSONArray) roomfile : new JSONArray(Tools.objectToString(roomfile));
        } catch (JSONException e) {
            files = new JSONArray();
        }
        boolean hasWhiteboard = false;
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            // Entries that are not JSON objects are skipped and add nothing.
            if (file == null) {
                continue;
            }
            ShareDoc doc = new ShareDoc();
            doc.setFileid(file.optLong("fileid"));
            doc.setFilename(file.optString("filename"));
            doc.setFiletype(file.optString("filetype"));
            doc.setSwfpath(file.optString("swfpath"));
            doc.setCospdfpath(file.optString("cospdfpath"));
            doc.setDownloadpath(file.optString("downloadpath"));
            // The page count defaults to 1 when absent and is clamped to at least 1, so a listed 0
            // or -3 becomes 1.
            doc.setPagenum(Math.max(1, file.optInt("pagenum", 1)));
            doc.setSize(file.optLong("size"));
            doc.setStatus(file.optInt("status"));
            doc.setFileprop(file.optInt("fileprop"));
            doc.setType(file.optInt("type"));
            doc.setDynamicPPT(Tools.isTrue(file.opt("dynamicppt")));
            doc.setH5Docment(Tools.isTrue(file.opt("ish5")));
            // A file counts as general only when it is neither a dynamic PPT nor an H5 document.
            doc.setGeneralFile(!doc.isDynamicPPT() && !doc.isH5Docment());
            // Unless ShareDoc already holds an id, instanceId derives one here: fileid 42 in a
            // multi-whiteboard room gives "docModule_42", and fileid 0 gives "default".
            doc.setSourceInstanceId(instanceId(doc));
            // A file id of 0 marks the whiteboard, and optLong also returns 0 when fileid is
            // missing; either case suppresses the extra entry added after the loop.
            hasWhiteboard |= doc.getFileid() == 0;
            MultiWhiteboardManager.getInstance().addDocList(doc);
        }
        // The added whiteboard keeps ShareDoc's default file id and is tied to the "default"
        // instance.
        if (!hasWhiteboard) {
            ShareDoc whiteboard = new ShareDoc();
            whiteboard.setFilename("whiteboard");
            whiteboard.setFiletype("whiteboard");
            whiteboard.setGeneralFile(true);
            whiteboard.setSourceInstanceId("default");
            MultiWhiteboardManager.getInstance().addDocList(whiteboard);
        }
    }

    private static String instanceId(ShareDoc doc) {
        if (doc.getSourceInstanceId() != null && !doc.getSourceInstanceId().isEmpty()) {
            return doc.getSourceInstanceId();
        }
        // For example, fileid 7 with multi-whiteboard on gives "docModule_7"; fileid 0, or any id
        // with multi-whiteboard off, gives "default".
        return doc.getFileid() != 0 && RoomControler.isMultiWhiteboard() ? "docModule_" + doc.getFileid() : "default";
    }
}
