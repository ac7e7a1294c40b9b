/*
 * Holds a contact list reply: status, message and a list of entries, each with a contact aid, name
 * and email address, all as Strings with getters and setters.
 */
package com.telrivan.benyalai.json;

import java.util.List;

public class ContactEmail {

    private String status;
    private String msg;

    /**
     * result stays null until set; getResult hands back the stored list itself.
     */
    private List<ResultBean> result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Entries keep the order of the list given to setResult; nothing here removes duplicates or
     * sorts them by aid.
     */
    public static class ResultBean {
        private String contact_aid;
        private String contact_name;
        private String contact_email;

        public String getContact_aid() {
            return contact_aid;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getContact_email() {
            return contact_email;
        }

        public void setContact_aid(String contact_aid) {
            this.contact_aid = contact_aid;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public void setContact_email(String contact_email) {
            this.contact_email = contact_email;
        }
    }
}
