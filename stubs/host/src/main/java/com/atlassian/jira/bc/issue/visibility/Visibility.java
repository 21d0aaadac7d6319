package com.atlassian.jira.bc.issue.visibility;

/**
 * Stand-in for who may see a comment: everyone, the members of a group, or the members of a
 * project role.
 */
public class Visibility {
    private final String groupLevel;
    private final Long roleLevelId;

    Visibility(String groupLevel, Long roleLevelId) {
        this.groupLevel = groupLevel;
        this.roleLevelId = roleLevelId;
    }

    public String getGroupLevel() {
        return groupLevel;
    }

    public Long getRoleLevelId() {
        return roleLevelId;
    }
}
