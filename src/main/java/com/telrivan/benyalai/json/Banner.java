/*
 * Holds a banner list reply: status and message strings plus a list of result entries, each with
 * aid, title, cid and a thumbnail and a full-size cover image value. Unlike the about replies,
 * this class has getters and setters for status and msg too.
 */
package com.telrivan.benyalai.json;

import java.util.List;

public class Banner {

    private String status;
    private String msg;

    /**
     * The list reference is stored and returned as is, so changes made through getResult show up
     * in this object; it is null until set.
     */
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String aid;
        private String title;
        private String cid;
        private String cover_image_thumb;
        /**
         * These entries have the fields of BannerData except cover_image; the preview holder reads
         * cover_image_actual from BannerData, not from this type.
         */
        private String cover_image_actual;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCover_image_thumb() {
            return cover_image_thumb;
        }

        public void setCover_image_thumb(String cover_image_thumb) {
            this.cover_image_thumb = cover_image_thumb;
        }

        public String getCover_image_actual() {
            return cover_image_actual;
        }

        public void setCover_image_actual(String cover_image_actual) {
            this.cover_image_actual = cover_image_actual;
        }
    }
}
