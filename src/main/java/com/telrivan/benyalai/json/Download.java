/*
 * Holds one parsed download or preview reply as plain mutable beans: a status and message at the
 * top, then one result object that groups a list of page files, a whole-PDF entry and a detail
 * record. The getters and setters only store and return their field, so nothing is validated and
 * each field stays null until it is set. Every value is a String, page labels and sizes included,
 * and a caller must parse it itself.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * Request-download / request-preview reply; result is an object.
 */
public class Download {

    /**
     * Kept as text, so any success check is a string comparison; null if the key is missing.
     */
    private String status;
    private String msg;
    /**
     * A single object here, unlike the list-shaped result of the shelf and history replies; null
     * when the reply has none.
     */
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The files of one copy: the preview or e-book pages, the whole PDF, and the content type.
     */
    public static class ResultBean {

        /**
         * Kept in reply order; may be null or empty, so check before indexing.
         */
        private List<PagesBean> pages;
        /**
         * The underscore name mirrors the reply key, and renaming the field would change which key
         * binds to it.
         */
        private FullPdfBean full_pdf;
        private DetailBean detail;

        public List<PagesBean> getPages() {
            return pages;
        }

        public void setPages(List<PagesBean> pages) {
            this.pages = pages;
        }

        public FullPdfBean getFull_pdf() {
            return full_pdf;
        }

        public void setFull_pdf(FullPdfBean full_pdf) {
            this.full_pdf = full_pdf;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        /**
         * One downloadable file (a page, or the whole e-book).
         */
        public static class PagesBean {

            private String page;
            private String link;
            /**
             * The size is kept as sent; no unit or number format is checked.
             */
            private String size;

            public String getPage() {
                return page;
            }

            public void setPage(String page) {
                this.page = page;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }

        /**
         * The whole PDF of the copy.
         */
        public static class FullPdfBean {

            private String link;
            private String size;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }

        /**
         * content_type is "EPUB" for an e-pub copy.
         */
        public static class DetailBean {

            private String content_type;

            public String getContent_type() {
                return content_type;
            }

            public void setContent_type(String content_type) {
                this.content_type = content_type;
            }
        }
    }
}
