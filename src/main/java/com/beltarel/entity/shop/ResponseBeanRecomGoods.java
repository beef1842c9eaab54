/*
 * Uses the same wrapper shape as ResponseBean without msg or toDay, and carries a list of
 * RecomOrderEntity.Order directly instead of whole recommended orders; accessors only store and
 * return.
 */
package com.beltarel.entity.shop;

import java.util.List;

public class ResponseBeanRecomGoods {
    private int code;
    private boolean status;
    private List<RecomOrderEntity.Order> data;


    public int getCode() {
        return code;
    }

    public List<RecomOrderEntity.Order> getData() {
        return data;
    }


    public boolean isStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<RecomOrderEntity.Order> data) {
        this.data = data;
    }


    public void setStatus(boolean status) {
        this.status = status;
    }

}
