/*
 * Groups three Android view references, a LinearLayout and two TextViews for a title and a number,
 * so they can be stored and fetched together; it holds the views themselves and neither reads nor
 * changes their content.
 */
package com.teldalio.weyue.model;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ChannelHolder {
	public LinearLayout getBookLayout() {
		return bookLayout;
	}

	public void setBookLayout(LinearLayout bookLayout) {
		this.bookLayout = bookLayout;
	}

	private LinearLayout bookLayout;

	public TextView getAdviseNumber() {
		return adviseNumber;
	}

	public TextView getAdviseTitle() {
		return adviseTitle;
	}

	public void setAdviseNumber(TextView adviseNumber) {
		this.adviseNumber = adviseNumber;
	}

	public void setAdviseTitle(TextView adviseTitle) {
		this.adviseTitle = adviseTitle;
	}

	private TextView adviseTitle;
	private TextView adviseNumber;

}
