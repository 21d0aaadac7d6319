package com.atlassian.jira.plugin.issuetabpanel;

import java.util.Date;

/**
 * Stand-in for one entry shown in an issue tab panel.
 */
public interface IssueAction {
    String getHtml();

    Date getTimePerformed();
}
