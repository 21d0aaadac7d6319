/*
 * Holds the options for a data panel JQL search: extra JQL to add and the paging window to apply.
 */
package com.dalralix.jira.plugins.exocet.service.datapanel;

import com.atlassian.jira.web.bean.PagerFilter;

public class JqlSearchProperties {

    private String additionalJql;
    private PagerFilter pagerFilter;

    public JqlSearchProperties() {
        // No extra JQL and an unlimited pager, so every matching result comes back.
        this.pagerFilter = PagerFilter.getUnlimitedFilter();
    }

    public JqlSearchProperties(String additionalJql, int startPagerIndex, int max) {
        this.additionalJql = additionalJql;
        // Paged search, with results starting at startPagerIndex and at most max of them.
        this.pagerFilter = new PagerFilter();
        this.pagerFilter.setStart(startPagerIndex);
        this.pagerFilter.setMax(max);
    }

    public static JqlSearchProperties defaultProperties() {
        return new JqlSearchProperties();
    }

    public String getAdditionalJql() {
        return additionalJql;
    }

    public PagerFilter getPagerFilter() {
        return pagerFilter;
    }
}
