/*
 * Setters fill the scale and page state, and toString serialises the whole object with Gson. The
 * JSON keys are the field names: scale, irregular and page, with page's counters nested under it.
 * The class has no getters, so its values are read only through that JSON.
 */
package com.belbezo.bean;

import com.google.gson.Gson;

/** 文档的显示比例与页码状态，toString()为页码栏读取的JSON */
public class DocumentActionBean {

    /** 0 = 4:3, 1 = 16:9, 2 = irregular */
    private int scale;
    /**
     * Written into every JSON output next to scale, whatever value scale holds; it is 0 until set.
     */
    private double irregular;
    /**
     * A null page is left out of the JSON, since Gson skips null fields by default.
     */
    private Page page;

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setIrregular(double irregular) {
        this.irregular = irregular;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    @Override
    public String toString() {
        // Makes a new Gson on each call; field names, not setter names, become the JSON keys.
        return new Gson().toJson(this);
    }

    /**
     * Serialised as the nested object under the key "page"; like the outer class, it has setters
     * only.
     */
    public static class Page {
        private int currentPage;
        private int totalPage;
        private boolean prevPage;
        private boolean nextPage;
        private int pptstep;
        private int steptotal;

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setPrevPage(boolean prevPage) {
            this.prevPage = prevPage;
        }

        public void setNextPage(boolean nextPage) {
            this.nextPage = nextPage;
        }

        public void setPptstep(int pptstep) {
            this.pptstep = pptstep;
        }

        public void setSteptotal(int steptotal) {
            this.steptotal = steptotal;
        }
    }
}
