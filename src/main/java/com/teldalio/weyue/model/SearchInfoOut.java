/*
 * Wraps a list of SearchInfo results together with the searched name and a status code.
 */
package com.teldalio.weyue.model;

import java.util.List;

public class SearchInfoOut {

    /**
     * The getter returns this exact list, not a copy, and the list stays null until it is set.
     */
    private List<SearchInfo> searchInfoList;

    //查询名称
    private String searchName;

    //搜索的状态
    private int status;

    public List<SearchInfo> getSearchInfoList() {
        return searchInfoList;
    }

    public String getSearchName() {
        return searchName;
    }

    public int getStatus() {
        return status;
    }

    public void setSearchInfoList(List<SearchInfo> searchInfoList) {
        this.searchInfoList = searchInfoList;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
