/*
 * Holds the request-login reply: a status and message plus a result whose only value is a token,
 * with pass-through getters and setters and no checks.
 */
package com.telrivan.benyalai.json;

/**
 * Request-login reply; result carries the token the next call sends.
 */
public class LoginRequest {

    private String status;
    private String msg;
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
     * Token handed back by the request-login call.
     */
    public static class ResultBean {

        /**
         * Null when the result or its key is missing, so check both before sending it.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
