package com.atlassian.jira.issue.changehistory;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.user.util.UserManager;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for one change group of an issue's history, read from its change group row and the
 * item rows related to it.
 */
public class ChangeHistory {
    private final GenericValue changeGroup;

    /**
     * The issue manager and user manager are ignored in this stub, whereas the host's change
     * history uses them to look up the issue and author.
     */
    public ChangeHistory(GenericValue changeGroup, IssueManager issueManager, UserManager userManager) {
        this.changeGroup = changeGroup;
    }

    public List<ChangeItemBean> getChangeItemBeans() {
        List<ChangeItemBean> beans = new ArrayList<>();
        try {
            for (GenericValue item : changeGroup.getRelated(ChangeHistoryManager.CHANGE_ITEMS)) {
                beans.add(new ChangeItemBean(item.getString("fieldtype"), item.getString("field"), item.getString("oldvalue"),
                        item.getString("oldstring"), item.getString("newvalue"), item.getString("newstring")));
            }
        } catch (GenericEntityException e) {
            throw new IllegalStateException(e);
        }
        return beans;
    }
}
