package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for a custom field: its id ("customfield_N"), name and type, and the projects and issue
 * types it applies to (none listed: all). Its single configuration holds its options.
 */
public class CustomField implements OrderableField, NavigableField {
    private final Long idAsLong;
    private final String name;
    private final CustomFieldType customFieldType;
    private final FieldConfig fieldConfig;
    private final List<Long> projectIds;
    private final List<String> issueTypeIds;

    public CustomField(Long idAsLong, String name, CustomFieldType customFieldType) {
        this(idAsLong, name, customFieldType, new ArrayList<>(), new ArrayList<>());
    }

    public CustomField(Long idAsLong, String name, CustomFieldType customFieldType, Collection<Long> projectIds,
                       Collection<String> issueTypeIds) {
        this.idAsLong = idAsLong;
        this.name = name;
        this.customFieldType = customFieldType;
        this.fieldConfig = new FieldConfig(idAsLong, "customfield_" + idAsLong);
        this.projectIds = new ArrayList<>(projectIds);
        this.issueTypeIds = new ArrayList<>(issueTypeIds);
    }

    @Override
    public String getId() {
        return "customfield_" + idAsLong;
    }

    public Long getIdAsLong() {
        return idAsLong;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameKey() {
        return name;
    }

    public String getFieldName() {
        return name;
    }

    /** The stand-in has one language, so the untranslated name is the name. */
    public String getUntranslatedName() {
        return name;
    }

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }

    /** The configuration that applies to the issue, or null when the field does not apply to it. */
    public FieldConfig getRelevantConfig(Issue issue) {
        // One configuration replaces the host's configuration schemes; it applies where the listed
        // project and issue type ids allow.
        boolean project = projectIds.isEmpty() || projectIds.contains(issue.getProjectId());
        boolean issueType = issueTypeIds.isEmpty() || issueTypeIds.contains(issue.getIssueTypeId());
        return project && issueType ? fieldConfig : null;
    }

    @Override
    public String getColumnViewHtml(FieldLayoutItem fieldLayoutItem, Map displayParams, Issue issue) {
        // Escaped plain text of the view value stands in for the HTML that the host renders from
        // the field type's templates.
        return SystemField.html(text(customFieldType.getViewValue(this, issue)));
    }

    @Override
    public String getViewHtml(FieldLayoutItem fieldLayoutItem, Object action, Issue issue, Map displayParams) {
        // Plain escaped text again, where the host renders the type's view template.
        return SystemField.html(text(customFieldType.getViewValue(this, issue)));
    }

    private static Object text(Object value) {
        if (value instanceof Map) {
            Map<?, ?> cascade = (Map<?, ?>) value;
            List<Object> parts = new ArrayList<>();
            parts.add(optionText(cascade.get(null)));
            if (cascade.get("1") != null) {
                parts.add(optionText(cascade.get("1")));
            }
            return String.join(" - ", parts.stream().map(String::valueOf).toArray(String[]::new));
        }
        if (value instanceof Collection) {
            List<Object> texts = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                texts.add(optionText(element));
            }
            return texts;
        }
        return optionText(value);
    }

    private static Object optionText(Object value) {
        return value instanceof Option ? ((Option) value).getValue() : value;
    }

    @Override
    public boolean hasValue(Issue issue) {
        Object value = issue.getCustomFieldValue(this);
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof String) {
            return !((String) value).trim().isEmpty();
        }
        return value != null;
    }

    /** The field's texts: its own under the null key, a cascading child ("customfield_N:1") under "1". */
    @Override
    public void populateFromParams(Map<String, Object> fieldValuesHolder, Map<String, String[]> parameters) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
            if (parameter.getKey().equals(getId())) {
                values.put(null, list(parameter.getValue()));
            } else if (parameter.getKey().startsWith(getId() + ":")) {
                values.put(parameter.getKey().substring(getId().length() + 1), list(parameter.getValue()));
            }
        }
        fieldValuesHolder.put(getId(), new CustomFieldParamsImpl(this, values));
    }

    private static List<String> list(String[] values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                list.add(value);
            }
        }
        return list;
    }

    /** Params in the holder are turned into the value by the field's type; any other value is set as it is. */
    @Override
    public void updateIssue(FieldLayoutItem fieldLayoutItem, MutableIssue issue, Map fieldValueHolder) {
        if (!fieldValueHolder.containsKey(getId())) {
            return;
        }
        Object value = fieldValueHolder.get(getId());
        if (value instanceof CustomFieldParams) {
            value = customFieldType.getValueFromCustomFieldParams((CustomFieldParams) value);
        }
        issue.setCustomFieldValue(this, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomField && Objects.equals(idAsLong, ((CustomField) o).idAsLong);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(idAsLong);
    }

    @Override
    public String toString() {
        return name;
    }
}
