package com.telrivan.benyalai.json;

/**
 * Failed log-in reply whose msg is none of the messages LoginActivity knows; only msg is read.
 */
public class ErrorRequestLogin {

    private String status;
    private String msg;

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
}
