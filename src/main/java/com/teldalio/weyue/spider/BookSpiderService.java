/*
 * Declares no members, so subclasses inherit nothing but the type.
 */
package com.teldalio.weyue.spider;

public abstract class BookSpiderService {
}
