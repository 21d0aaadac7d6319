/*
 * Resolves a trimmed group name to a Crowd Group through Jira's UserManager. Blank input gives
 * none without any lookup.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToGroupAdapter extends AbstractValuesAdapter<Group> {

    private final UserManager userManager;

    @Autowired
    public StringToGroupAdapter(final @ComponentImport UserManager userManager) {
        super(Group.class, String.class);
        this.userManager = userManager;
    }

    @Override
    public com.atlassian.fugue.Option<Group> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // Option.option maps a null lookup result, meaning no group has that name, to none.
        return com.atlassian.fugue.Option.option(userManager.getGroup(value));
    }
}
