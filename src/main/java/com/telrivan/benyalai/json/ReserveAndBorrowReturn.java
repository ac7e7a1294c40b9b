package com.telrivan.benyalai.json;

import java.util.List;

/**
 * My reserve list of one product main (product/get_my_reserve_list); result is a list.
 */
public class ReserveAndBorrowReturn {

    private String status;
    private String msg;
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
     * One reservation; status 1 with my_queue 1 means the copy is ready to confirm.
     */
    public static class ResultBean {

        private String type;
        private String parent_aid;
        private String copy_aid;
        private String product_type_aid;
        private String confirm_code;
        private String title;
        private String cover_image;
        private int status;
        private int my_queue;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public String getCopy_aid() {
            return copy_aid;
        }

        public void setCopy_aid(String copy_aid) {
            this.copy_aid = copy_aid;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public void setProduct_type_aid(String product_type_aid) {
            this.product_type_aid = product_type_aid;
        }

        public String getConfirm_code() {
            return confirm_code;
        }

        public void setConfirm_code(String confirm_code) {
            this.confirm_code = confirm_code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMy_queue() {
            return my_queue;
        }

        public void setMy_queue(int my_queue) {
            this.my_queue = my_queue;
        }
    }
}
