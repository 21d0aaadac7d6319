package com.atlassian.jira.web.bean;

/**
 * Stand-in for the host's pager: the first result and the page size.
 */
public class PagerFilter {
    private int start;
    private int max = 20;

    public PagerFilter() {
    }

    public PagerFilter(int start, int max) {
        this.start = start;
        this.max = max;
    }

    public static PagerFilter getUnlimitedFilter() {
        return new PagerFilter(0, -1);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getPageSize() {
        return max;
    }
}
