package com.atlassian.jira.issue.fields.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a configuration scheme (here: an issue type scheme) and the projects it is
 * associated with.
 */
public class FieldConfigScheme {
    private final List<Long> associatedProjectIds;

    public FieldConfigScheme(List<Long> associatedProjectIds) {
        this.associatedProjectIds = new ArrayList<>(associatedProjectIds);
    }

    public List<Long> getAssociatedProjectIds() {
        return new ArrayList<>(associatedProjectIds);
    }
}
