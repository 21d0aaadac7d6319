package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.project.version.VersionManager;

/**
 * Stand-in for the custom field type that holds a list of versions, each written as its id.
 */
public class VersionCFType extends AbstractMultiCFType {
    private final VersionManager versionManager;

    public VersionCFType(String key, VersionManager versionManager) {
        super(key);
        this.versionManager = versionManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return "-1".equals(string) ? null : versionManager.getVersion(Long.valueOf(string));
    }
}
