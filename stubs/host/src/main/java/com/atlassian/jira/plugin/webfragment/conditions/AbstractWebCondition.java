package com.atlassian.jira.plugin.webfragment.conditions;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

/**
 * Stand-in for the host's base web fragment condition: it takes the user ("user") and the helper
 * ("helper", else one made from the whole context) out of the context and asks the subclass.
 */
public abstract class AbstractWebCondition implements Condition {
    protected AbstractWebCondition() {
    }

    @Override
    public void init(Map<String, String> params) {
    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        Object helper = context.get("helper");
        JiraHelper jiraHelper = helper instanceof JiraHelper ? (JiraHelper) helper : new JiraHelper(context);
        return shouldDisplay((ApplicationUser) context.get("user"), jiraHelper);
    }

    public abstract boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper);
}
