package com.teldalio.weyue.model;

/**
 * 泛型参数中不可使用 void 类型时，使用该类型替换
 */
public final class Void {
}
