/*
 * Subclasses FileProvider without adding or overriding any behavior.
 */
package com.teldalio.weyue.utils;

import androidx.core.content.FileProvider;

public class RongFileProvider extends FileProvider {
}
