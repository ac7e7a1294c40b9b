package com.telrivan.benyalai.json;

import java.util.List;

/**
 * Help slides (the ads of the help category); result is a list.
 */
public class Help {

    private String status;
    private String msg;
    /**
     * result is a list here. A missing or null result key leaves this null rather than empty, so
     * check it before iterating.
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

    /**
     * One help slide; only its image is shown.
     */
    public static class ResultBean {

        /**
         * Only cover_image is declared, so Gson drops every other key of a slide while parsing.
         */
        private String cover_image;

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }
    }
}
