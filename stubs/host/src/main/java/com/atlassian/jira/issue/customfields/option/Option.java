package com.atlassian.jira.issue.customfields.option;

import com.atlassian.jira.issue.fields.config.FieldConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for an option of a select custom field: its id, value, whether it is disabled, and the
 * options under it (for cascading selects).
 */
public class Option {
    private final Long optionId;
    private final FieldConfig fieldConfig;
    private final Option parentOption;
    private final String value;
    private final List<Option> childOptions = new ArrayList<>();
    private boolean disabled;

    /** A new option; an option with a parent is added to its parent's child options. */
    public Option(Long optionId, FieldConfig fieldConfig, Option parentOption, String value) {
        this.optionId = optionId;
        this.fieldConfig = fieldConfig;
        this.parentOption = parentOption;
        this.value = value;
        if (parentOption != null) {
            parentOption.childOptions.add(this);
        }
    }

    public Long getOptionId() {
        return optionId;
    }

    public String getValue() {
        return value;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = Boolean.TRUE.equals(disabled);
    }

    public List<Option> getChildOptions() {
        return new ArrayList<>(childOptions);
    }

    public Option getParentOption() {
        return parentOption;
    }

    public FieldConfig getFieldConfig() {
        return fieldConfig;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Option && Objects.equals(optionId, ((Option) o).optionId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(optionId);
    }

    @Override
    public String toString() {
        return value;
    }
}
