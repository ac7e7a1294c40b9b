/*
 * Holds a log-in reply: a status and message plus one result object for the signed-in user, with
 * names, avatar images, section and role ids and the session token. All values are Strings with
 * pass-through getters and setters, so ids and the token travel as text and nothing is checked or
 * trimmed on the way in or out.
 */
package com.telrivan.benyalai.json;

/**
 * Log-in reply (password or social); result is the signed-in user.
 */
public class Login {

    private String status;
    private String msg;
    /**
     * Null when the reply carries no user, so read status before reaching into this.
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
     * The signed-in user and the session token.
     */
    public static class ResultBean {

        /**
         * The ids here, aid and the section and role aids, are Strings, so compare them with
         * equals rather than ==.
         */
        private String aid;
        private String username;
        private String first_name;
        private String last_name;
        /**
         * Kept verbatim as an opaque String; nothing here parses, checks or expires it.
         */
        private String token;
        private String avatar;
        /**
         * This is a separate key from avatar, so either image may be null while the other is set.
         */
        private String avatar_thumb;
        private String user_section_aid;
        private String user_role_aid;
        private String department_name;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public String getUser_section_aid() {
            return user_section_aid;
        }

        public void setUser_section_aid(String user_section_aid) {
            this.user_section_aid = user_section_aid;
        }

        public String getUser_role_aid() {
            return user_role_aid;
        }

        public void setUser_role_aid(String user_role_aid) {
            this.user_role_aid = user_role_aid;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }
    }
}
