/*
 * Process-wide in-memory map from id to book bean, never cleared here. A blank id returns null
 * without touching the map.
 */
package com.teldalio.weyue.utils;

import com.teldalio.weyue.db.entity.CollBookBean;

import java.util.HashMap;
import java.util.Map;

public class CollBookCache {
    private static Map<String, CollBookBean> cache = new HashMap<>();

    public static CollBookBean getCollBook(String id) {
        if (AppTextUtils.isBlank(id)) {
            return null;
        }
        return cache.get(id);
    }

    public static void putCollBook(String id, CollBookBean bookBean) {
        cache.put(id, bookBean);
    }
}
