/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.teldalio.weyue.spider;

public final class SpiderHelper {
}
