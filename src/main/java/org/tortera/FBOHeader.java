/*
 * Bean for a header row, filled by AppDAOSupport through reflection: TITLE and LINK_VALUE columns
 * reach their setters, and the row count reaches setTotalRecords.
 */
package org.tortera;

public class FBOHeader {
	private String title;
	private String linkValue;
	private long totalRecords;

	public String getTitle() {
		return title;
	}

	public String getLinkValue() {
		return linkValue;
	}

	public long getTotalRecords() {
		return totalRecords;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalRecords(long totalRecords) {
		this.totalRecords = totalRecords;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

}
