/*
 * Moves a version value onto a target issue. A version already in the target issue's project is
 * kept as is, while one from another project is replaced by the target project's version of the
 * same name, found through StringToVersionAdapter's exact then case-insensitive lookup. When no
 * such version exists the result is none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.version.Version;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VersionToVersionAdapter extends AbstractValuesAdapter<Version> {
    private final StringToVersionAdapter stringToVersionAdapter;

    @Autowired
    public VersionToVersionAdapter(final StringToVersionAdapter stringToVersionAdapter) {
        super(Version.class, Version.class);
        this.stringToVersionAdapter = stringToVersionAdapter;
    }

    @Override
    public Option<Version> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetField) {
        if (sourceValue instanceof Version) {
            final Version version = (Version) sourceValue;
            // Project ids are compared with equals, so Long values compare by value whatever their
            // size.
            if(version.getProjectId().equals(targetIssueContext.getProjectObject().getId())) {
                return Option.<Version>some(version);
            } else {
                // version of another project: look up a same-named version in the target project
                return stringToVersionAdapter.convertValue(version.getName(), targetIssueContext, targetField);
            }
        } else {
            return Option.none();
        }
    }
}
