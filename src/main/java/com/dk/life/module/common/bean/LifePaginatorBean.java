/*
 * Paging bean filled by fastjson from snake_case keys, whose spelling it keeps in its accessors.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Paging state of a list reply (key "paginator"); a new bean asks for page 1.
 */
public class LifePaginatorBean implements Serializable {

    /**
     * The initializer runs before parsing, so a reply without page leaves it at 1.
     */
    @JSONField(name = "page")
    private int page = 1;
    @JSONField(name = "page_size")
    private int page_size;
    @JSONField(name = "total_page")
    private int total_page;
    @JSONField(name = "total_result")
    private int total_result;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_result() {
        return total_result;
    }

    public void setTotal_result(int total_result) {
        this.total_result = total_result;
    }

    /**
     * Resets page, total_page and total_result to a new bean's values while page_size keeps its
     * last value; e.g. after page 3 of 5 it reads page 1, total_page 0.
     */
    public void destory() {
        page = 1;
        total_page = 0;
        total_result = 0;
    }
}
