/*
 * Pairs a java.io.File with a selection flag; the flag starts false and changes only through
 * setSelect.
 */
package com.teldalio.weyue.model;

import java.io.File;
import java.io.Serializable;

public class LocalFileBean implements Serializable {
	private File file;

	public File getFile() {
		return file;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	private boolean isSelect;
}
