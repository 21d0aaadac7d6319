package com.atlassian.jira.issue.fields.config;

import java.util.Objects;

/**
 * Stand-in for the configuration of a custom field in a context (its options hang on it).
 */
public class FieldConfig {
    private final Long id;
    private final String customFieldId;

    public FieldConfig(Long id, String customFieldId) {
        this.id = id;
        this.customFieldId = customFieldId;
    }

    public Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldConfig && Objects.equals(id, ((FieldConfig) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return customFieldId + " config " + id;
    }
}
