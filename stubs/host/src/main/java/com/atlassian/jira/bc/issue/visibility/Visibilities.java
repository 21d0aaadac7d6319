package com.atlassian.jira.bc.issue.visibility;

/**
 * Stand-in for the host's visibility factory. A role restriction takes precedence over a group
 * restriction; with neither, the visibility is public.
 */
public final class Visibilities {
    private Visibilities() {
    }

    public static Visibility fromGroupAndRoleId(String groupLevel, Long roleLevelId) {
        if (roleLevelId != null) {
            return new Visibility(null, roleLevelId);
        }
        if (groupLevel != null && !groupLevel.isEmpty()) {
            return new Visibility(groupLevel, null);
        }
        return new Visibility(null, null);
    }
}
