/*
 * Holds a server reply made of a message, a status and a list of ResultBean entries. Each entry
 * carries a cover thumbnail, a creation date, an aid, a title and a total_wow count, all as
 * strings. The class has only getters and setters and no logic.
 */
package com.telrivan.benyalai.fragment;

import java.util.List;

public class Topwow {

    private String msg;
    private String status;
    private List<ResultBean> result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * getNews_id and setNews_id read and write the aid field, so anything that binds by field name
     * sees aid while callers use the News_id accessors.
     */
    public static class ResultBean {

        private String cover_image_thumb_sq;
        private String created_date;
        private String aid;
        private String title;
        /**
         * Held as a String, so callers parse it before doing any arithmetic.
         */
        private String total_wow;

        public String getCover_image_thumb_sq() {
            return cover_image_thumb_sq;
        }

        public void setCover_image_thumb_sq(String cover_image_thumb_sq) {
            this.cover_image_thumb_sq = cover_image_thumb_sq;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public String getNews_id() {
            return aid;
        }

        public void setNews_id(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotal_wow() {
            return total_wow;
        }

        public void setTotal_wow(String total_wow) {
            this.total_wow = total_wow;
        }
    }
}
