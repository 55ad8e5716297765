package com.belrevex.open.fastaccess.channel.util;

/**
 * What an HttpTask got: status 1 ok, 2 connect failed, 3 read timeout, 4 other error, 5 host not
 * approved; msg is the answer's body or the error.
 */
public class HttpTaskResult {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
