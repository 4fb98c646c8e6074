/*
 * Holds one record of eleven values (nine strings, a double sequence number and a long total) as a
 * mutable bean whose getters and setters only read or assign the matching field, with no checks.
 */
package jmo.fdn;

/**
 * No constructor is declared, so every string stays null and both numbers stay zero until a setter
 * runs.
 */
public class FBOFDN0601 {
    private String code;
    private String name;
    private String title;
    private String linkValue;
    private String orgkpiCode;
    private String dbGroup;
    private String orgdbCode;
    private String orgdbName;
    private String orgmnuiOrgfrmCode;
    /**
     * Stored as a double, so fractional values such as 1.5 survive a set and get.
     */
    private double seqNo;
    /**
     * Nothing here ties this total to the other fields; each instance holds whatever value was
     * last set.
     */
    private long totalRecords;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public String getOrgkpiCode() {
        return orgkpiCode;
    }

    public String getDbGroup() {
        return dbGroup;
    }

    public String getOrgdbCode() {
        return orgdbCode;
    }

    public String getOrgdbName() {
        return orgdbName;
    }

    public String getOrgmnuiOrgfrmCode() {
        return orgmnuiOrgfrmCode;
    }

    public double getSeqNo() {
        return seqNo;
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkValue(String linkValue) {
        this.linkValue = linkValue;
    }

    public void setOrgkpiCode(String orgkpiCode) {
        this.orgkpiCode = orgkpiCode;
    }

    public void setDbGroup(String dbGroup) {
        this.dbGroup = dbGroup;
    }

    public void setOrgdbCode(String orgdbCode) {
        this.orgdbCode = orgdbCode;
    }

    public void setOrgdbName(String orgdbName) {
        this.orgdbName = orgdbName;
    }

    public void setOrgmnuiOrgfrmCode(String orgmnuiOrgfrmCode) {
        this.orgmnuiOrgfrmCode = orgmnuiOrgfrmCode;
    }

    public void setSeqNo(double seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * Any long is accepted, including negative values.
     */
    public void setTotalRecords(long totalRecords) {
        this.totalRecords = totalRecords;
    }

}
