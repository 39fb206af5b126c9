/*
 * Describes what one window shows: flags for the kind of content, an action string, a media type
 * and nested page data, all turned into JSON with Gson. Both classes have an empty constructor,
 * which Gson can use when reading, and a full one for callers. The outer full constructor leaves
 * isVideo, isAudio, the three web flags, isMediaOfWebView and type at their defaults. Some flags
 * have only a setter (isAudio), and some only a getter (isDynamicPPT, isH5Document), so these
 * change only through the constructor or the JSON.
 */
package com.belbezo.bean;

import com.google.gson.Gson;

/**
 * 白板当前显示的页：哪个窗口（sourceInstanceId）显示哪个文档的哪一页。
 * toString()是ShowPage/ExtendShowPage信令里的JSON，Packager.getShowPageBean读回
 */
public class ShowPageBean {

    private String sourceInstanceId;
    private boolean isGeneralFile;
    private boolean isMedia;
    private boolean isDynamicPPT;
    /**
     * Its JSON key is isH5Document, spelled differently from ShareDoc's isH5Docment field, so the
     * two beans do not share this key.
     */
    private boolean isH5Document;
    /**
     * action, mediaType and isGeneralFile have no accessors; only the full constructor or JSON
     * input sets them, and they are read only from the JSON.
     */
    private String action;
    private String mediaType;
    private boolean isVideo;
    private boolean isAudio;
    private boolean isSvg;
    private boolean isGif;
    private boolean isHtml;
    private boolean isMediaOfWebView;
    /** 1 = the room's default document */
    private int type;
    /**
     * Null when no document is attached; PaintPad.pageIds treats a null filedata as "no page
     * shown" and then refuses drawing on this page.
     */
    private FiledataBean filedata;

    public ShowPageBean() {
    }

    /**
     * Leaves type at 0, so the object is not marked as the room's default document, and leaves the
     * video, audio and web flags false.
     */
    public ShowPageBean(String sourceInstanceId, boolean isGeneralFile, boolean isMedia, boolean isDynamicPPT,
                        boolean isH5Document, String action, String mediaType, FiledataBean filedata) {
        this.sourceInstanceId = sourceInstanceId;
        this.isGeneralFile = isGeneralFile;
        this.isMedia = isMedia;
        this.isDynamicPPT = isDynamicPPT;
        this.isH5Document = isH5Document;
        this.action = action;
        this.mediaType = mediaType;
        this.filedata = filedata;
    }

    public FiledataBean getFiledata() {
        return filedata;
    }

    public void setFiledata(FiledataBean filedata) {
        this.filedata = filedata;
    }

    public String getSourceInstanceId() {
        return sourceInstanceId;
    }

    public void setSourceInstanceId(String sourceInstanceId) {
        this.sourceInstanceId = sourceInstanceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isDynamicPPT() {
        return isDynamicPPT;
    }

    public boolean isH5Document() {
        return isH5Document;
    }

    public boolean isSvg() {
        return isSvg;
    }

    public boolean isGif() {
        return isGif;
    }

    public boolean isHtml() {
        return isHtml;
    }

    /**
     * Sets all three web flags in one call, so none keeps a value from an earlier content type;
     * any combination is accepted, including several set to true.
     */
    public void setWebType(boolean svg, boolean gif, boolean html) {
        isSvg = svg;
        isGif = gif;
        isHtml = html;
    }

    public boolean isMediaOfWebView() {
        return isMediaOfWebView;
    }

    public void setMediaOfWebView(boolean mediaOfWebView) {
        isMediaOfWebView = mediaOfWebView;
    }

    @Override
    public String toString() {
        // Makes a new Gson on each call; the keys match the field names, so renaming a field
        // changes the JSON that readers receive.
        return new Gson().toJson(this);
    }

    /** 文档及页码信息 */
    public static class FiledataBean {
        /**
         * PaintPad joins fileid and currpage into its page key "<fileid>-<currpage>", for example
         * "12-3" for file "12" on page 3.
         */
        private int currpage;
        private int pptslide;
        private int pptstep;
        private int steptotal;
        private String fileid;
        private int pagenum;
        private String filename;
        private String filetype;
        private String swfpath;
        private String cospdfpath;

        public FiledataBean() {
        }

        /**
         * The arguments run currpage, pptslide, pptstep, steptotal, fileid, pagenum, then four
         * strings; the neighbouring ints share a type, so swapping two of them still compiles.
         */
        public FiledataBean(int currpage, int pptslide, int pptstep, int steptotal, String fileid, int pagenum,
                            String filename, String filetype, String swfpath, String cospdfpath) {
            this.currpage = currpage;
            this.pptslide = pptslide;
            this.pptstep = pptstep;
            this.steptotal = steptotal;
            this.fileid = fileid;
            this.pagenum = pagenum;
            this.filename = filename;
            this.filetype = filetype;
            this.swfpath = swfpath;
            this.cospdfpath = cospdfpath;
        }

        public int getCurrpage() {
            return currpage;
        }

        public void setCurrpage(int currpage) {
            this.currpage = currpage;
        }

        /**
         * pptslide, filetype, swfpath and cospdfpath have getters but no setters, so after
         * construction only JSON can change them.
         */
        public int getPptslide() {
            return pptslide;
        }

        public int getPptstep() {
            return pptstep;
        }

        public void setPptstep(int pptstep) {
            this.pptstep = pptstep;
        }

        public int getSteptotal() {
            return steptotal;
        }

        public void setSteptotal(int steptotal) {
            this.steptotal = steptotal;
        }

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }

        public int getPagenum() {
            return pagenum;
        }

        public void setPagenum(int pagenum) {
            this.pagenum = pagenum;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFiletype() {
            return filetype;
        }

        public String getSwfpath() {
            return swfpath;
        }

        public String getCospdfpath() {
            return cospdfpath;
        }
    }
}
