package com.telrivan.benyalai.json;

import java.util.List;

/**
 * News category list; result is a list.
 */
public class CategoriesNews {

    /**
     * status and msg are stored as sent. Nothing here turns a failed status into an error.
     */
    private String status;
    private String msg;
    /**
     * result has no default, so a reply without a list leaves it null. Check it before iterating.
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
     * One news category; aid is numeric text, it becomes the popup menu item id.
     */
    public static class ResultBean {

        private String aid;
        private String name;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
