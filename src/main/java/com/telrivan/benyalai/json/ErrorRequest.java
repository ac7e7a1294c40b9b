package com.telrivan.benyalai.json;

/**
 * Any reply whose status is not the success value; callers read only msg.
 */
public class ErrorRequest {

    /**
     * Field names are the JSON keys. A key absent from the reply leaves its field null.
     */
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
