package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

/**
 * Parameters of one CQL page search. A new request starts at 0 with a limit of 25 and no expand;
 * the next page is asked with start and limit taken from the previous result.
 */
public class PageSearchRequest {

    private final String cql;

    private String expand;

    private int start = 0;

    private int limit = 25;

    public PageSearchRequest(String cql) {
        this.cql = cql;
    }

    public String getCql() {
        return cql;
    }

    /**
     * Comma-separated expand names, or null to send none.
     */
    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
