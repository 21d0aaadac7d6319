/*
 * Caches, for one issue and one user, the lists of active operation ids computed for the issue
 * menu and for the issue panel. store saves a list for a context and stamps the evaluation time;
 * isValid then tells whether that stored list can still be used, and get returns it. Both contexts
 * share one evaluation time.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.utils.ExocetOperationDisplayContext;

import java.sql.Timestamp;
import java.util.List;

public class OperationActivationResult {

    private final long issueId;
    private final String userName;
    private List<Integer> activeMenuOperationIds;
    private List<Integer> activePanelOperationIds;
    /**
     * Milliseconds of the last store call for either context; zero until then.
     */
    private long evaluationTime;

    public OperationActivationResult(Long issueId, String userName) {
        this.issueId = issueId;
        this.activeMenuOperationIds = null;
        this.activePanelOperationIds = null;
        this.userName = userName;
    }


    public boolean isValid(final Issue issue, final ApplicationUser user, final ExocetOperationDisplayContext context) {
        if(!(issue.getId() != null && issue.getId() == issueId)) {
            //not same issue
            return false;
        }

        final Timestamp newUpdatedTime = issue.getUpdated();
        // Any issue update after the last store makes the entry stale: stored at 1000 ms and
        // updated at 1500 ms gives false, while an update at exactly 1000 ms still counts as
        // valid.
        if (newUpdatedTime.getTime() > evaluationTime)
            return false;

        if (user == null || !user.getUsername().equals(userName)) {
            //not same user
            return false;
        }
        return hasContext(context);
    }

    private boolean hasContext(final ExocetOperationDisplayContext context) {
        switch (context) {
            // Both lists start null, so this is false until a list has been stored
            // for that context.
            case ISSUE_OPERATION:	return activeMenuOperationIds!=null;
            case ISSUE_PANEL_BUTTON: return activePanelOperationIds!=null;
        }
        return false;
    }

    public void store(final List<Integer> activeOperationIds, final ExocetOperationDisplayContext context) {
        if(context == ExocetOperationDisplayContext.ISSUE_OPERATION) {
            this.activeMenuOperationIds = activeOperationIds;
        } else {
            this.activePanelOperationIds = activeOperationIds;
        }
        // Storing one context refreshes the time for both, so a list stored earlier for the other
        // context is judged against this newer time.
        evaluationTime = System.currentTimeMillis();
    }

    /**
     * Returns null when nothing was stored for the context; any context other than ISSUE_OPERATION
     * reads the panel list.
     */
    public List<Integer> get(final ExocetOperationDisplayContext context) {
        if(context == ExocetOperationDisplayContext.ISSUE_OPERATION) {
            return activeMenuOperationIds;
        } else {
            return activePanelOperationIds;
        }
    }


}
