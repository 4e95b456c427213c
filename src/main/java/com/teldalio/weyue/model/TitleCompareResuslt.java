/*
 * Holds two values of type T with their indexes and the title they share; the setters return this,
 * so a result can be built in one chain.
 */
package com.teldalio.weyue.model;

public class TitleCompareResuslt<T> {

    //Data 对象
    T data1;

    T data2;

    //索引
    Integer index1;

    Integer index2;

    //相同的标题
    String title;

    public T getData1() {
        return data1;
    }

    public T getData2() {
        return data2;
    }

    public Integer getIndex1() {
        return index1;
    }

    public Integer getIndex2() {
        return index2;
    }

    public String getTitle() {
        return title;
    }

    public TitleCompareResuslt setData1(T data1) {
        this.data1 = data1;
        return this;
    }

    public TitleCompareResuslt setData2(T data2) {
        this.data2 = data2;
        return this;
    }

    /**
     * Takes a primitive int that is autoboxed into the Integer field, so these setters can never
     * store null, though the getters return null until they are called.
     */
    public TitleCompareResuslt setIndex1(int index1) {
        this.index1 = index1;
        return this;
    }

    public TitleCompareResuslt setIndex2(int index2) {
        this.index2 = index2;
        return this;
    }

    public TitleCompareResuslt setTitle(String title) {
        this.title = title;
        return this;
    }
}
