/*
 * Wraps one response made of a numeric code, a success flag, a message, a day string and a list of
 * RecomOrderEntity objects. Every accessor only stores or returns its field, and data stays null
 * until setData is called.
 */
package com.beltarel.entity.shop;

import java.util.List;

public class ResponseBean {
    private int code;
    /**
     * Read through isStatus, so bean-based mappers name this property status.
     */
    private boolean status;
    private String msg;
    private String toDay;
    private List<RecomOrderEntity> data;

    public int getCode() {
        return code;
    }

    public List<RecomOrderEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getToDay() {
        return toDay;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<RecomOrderEntity> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setToDay(String toDay) {
        this.toDay = toDay;
    }

}
