/*
 * Counts a null collection as empty too, so callers need no separate null check.
 */
package com.teldalio.weyue.utils;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
