/*
 * Writes a version as its name, the text form that StringToVersionAdapter can resolve back to a
 * version. Input that is not a Version, including null, yields none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.version.Version;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class VersionToStringAdapter extends AbstractValuesAdapter<String> {
    public VersionToStringAdapter() {
        super(String.class, Version.class);
    }

    @Override
    public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
        if (sourceValue instanceof Version) {
            return Option.some(((Version) sourceValue).getName());
        }
        return Option.none();
    }
}
