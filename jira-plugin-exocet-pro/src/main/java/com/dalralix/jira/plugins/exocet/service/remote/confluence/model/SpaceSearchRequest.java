package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

/**
 * Paging parameters of one space list request. A new request starts at 0 with a limit of 25.
 */
public class SpaceSearchRequest {

    private int start = 0;

    private int limit = 25;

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
