/*
 * Bean for one menu row, filled by AppDAOSupport through setters named from upper-case columns, so
 * ORGMNUI_ORGFRM_CODE reaches setOrgmnuiOrgfrmCode. Text columns need the String setters;
 * totalRecords comes from the row count, not a column.
 */
package org.tortera;

public class FBOMenu {
	private String orgCode;
	private String usrCode;
	private String lanCode;
	private String code;
	private String name;
	private String orgmnuiOrgfrmCode;
	private String title;
	private String linkValue;
	/**
	 * A double, so a Double from a FLOAT, DOUBLE or NUMERIC column finds setSeqNo(double) first
	 * and keeps its fraction: 2.5 stays 2.5.
	 */
	private double seqNo;
	private long totalRecords;

	public String getOrgCode() {
		return orgCode;
	}

	public String getUsrCode() {
		return usrCode;
	}

	public String getLanCode() {
		return lanCode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getOrgmnuiOrgfrmCode() {
		return orgmnuiOrgfrmCode;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkValue() {
		return linkValue;
	}

	public double getSeqNo() {
		return seqNo;
	}

	public long getTotalRecords() {
		return totalRecords;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setUsrCode(String usrCode) {
		this.usrCode = usrCode;
	}

	public void setLanCode(String lanCode) {
		this.lanCode = lanCode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setOrgmnuiOrgfrmCode(String orgmnuiOrgfrmCode) {
		this.orgmnuiOrgfrmCode = orgmnuiOrgfrmCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotalRecords(long totalRecords) {
		this.totalRecords = totalRecords;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

	public void setSeqNo(double seqNo) {
		this.seqNo = seqNo;
	}
}
