package com.atlassian.jira.issue.fields;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.project.version.Version;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's system field that can be set through a screen. Its value travels in a field
 * values holder in the form the host's screens use: text for text fields, user names for users,
 * ids (as text) for issue constants and security levels, a list of ids for components and
 * versions, a set of labels, and date picker text for dates.
 */
public class OrderableSystemField extends SystemField implements OrderableField {

    OrderableSystemField(String id, String name, FieldLookups lookups) {
        super(id, name, lookups);
    }

    /**
     * The host renders this view through the field's templates, but here it is only the value as
     * escaped plain text, and the layout item and display parameters are ignored.
     */
    @Override
    public String getViewHtml(FieldLayoutItem fieldLayoutItem, Object action, Issue issue, Map displayParams) {
        return html(getValue(issue));
    }

    @Override
    public boolean hasValue(Issue issue) {
        Object value = getValue(issue);
        if (value instanceof String) {
            return !((String) value).trim().isEmpty();
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        return value != null;
    }

    /** The name of the input parameter that carries this field. */
    String getParameterName() {
        return "project".equals(getId()) ? "pid" : getId();
    }

    @Override
    public void populateFromParams(Map<String, Object> fieldValuesHolder, Map<String, String[]> parameters) {
        String[] values = parameters.get(getParameterName());
        switch (getId()) {
            case "components":
            case "versions":
            case "fixVersions":
                List<Long> ids = new ArrayList<>();
                if (values != null) {
                    for (String value : values) {
                        if (value != null && !value.trim().isEmpty() && !"-1".equals(value.trim())) {
                            ids.add(Long.valueOf(value.trim()));
                        }
                    }
                }
                fieldValuesHolder.put(getId(), ids);
                break;
            case "labels":
                Set<Label> labels = new LinkedHashSet<>();
                if (values != null) {
                    for (String value : values) {
                        for (String label : value == null ? new String[0] : value.trim().split("\\s+")) {
                            if (!label.isEmpty()) {
                                labels.add(new Label(null, null, label));
                            }
                        }
                    }
                }
                fieldValuesHolder.put(getId(), labels);
                break;
            default:
                fieldValuesHolder.put(getId(), values == null || values.length == 0 ? null : values[0]);
        }
    }

    @Override
    public void updateIssue(FieldLayoutItem fieldLayoutItem, MutableIssue issue, Map fieldValueHolder) {
        if (!fieldValueHolder.containsKey(getId())) {
            return;
        }
        Object value = fieldValueHolder.get(getId());
        switch (getId()) {
            case "project":
                issue.setProjectId(longValue(value));
                break;
            case "issuetype":
                issue.setIssueTypeId(string(value));
                break;
            case "summary":
                issue.setSummary(string(value));
                break;
            case "description":
                issue.setDescription(string(value));
                break;
            case "environment":
                issue.setEnvironment(string(value));
                break;
            case "assignee":
                issue.setAssignee(string(value) == null ? null : lookups.user(string(value)));
                break;
            case "reporter":
                issue.setReporter(string(value) == null ? null : lookups.user(string(value)));
                break;
            case "priority":
                issue.setPriorityId(string(value));
                break;
            case "resolution":
                issue.setResolutionId(string(value));
                break;
            case "security":
                issue.setSecurityLevelId(longValue(value));
                break;
            case "duedate":
                issue.setDueDate(timestamp(value));
                break;
            case "resolutiondate":
                issue.setResolutionDate(timestamp(value));
                break;
            case "components":
                List<ProjectComponent> components = new ArrayList<>();
                for (Object id : collection(value)) {
                    ProjectComponent component = id instanceof ProjectComponent ? (ProjectComponent) id : lookups.component(longValue(id));
                    if (component != null) {
                        components.add(component);
                    }
                }
                issue.setComponent(components);
                break;
            case "versions":
            case "fixVersions":
                List<Version> versions = new ArrayList<>();
                for (Object id : collection(value)) {
                    Version version = id instanceof Version ? (Version) id : lookups.version(longValue(id));
                    if (version != null) {
                        versions.add(version);
                    }
                }
                if ("versions".equals(getId())) {
                    issue.setAffectedVersions(versions);
                } else {
                    issue.setFixVersions(versions);
                }
                break;
            case "labels":
                Set<Label> labels = new LinkedHashSet<>();
                for (Object label : collection(value)) {
                    String text = label instanceof Label ? ((Label) label).getLabel() : String.valueOf(label);
                    labels.add(new Label(null, issue.getId(), text));
                }
                issue.setLabels(labels);
                break;
            default:
                break;
        }
    }

    /** Empty text and the "none" id -1 count as no value. */
    static String string(Object value) {
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            value = values.length == 0 ? null : values[0];
        }
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        return text.isEmpty() || "-1".equals(text) ? null : text;
    }

    static Long longValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = string(value);
        return text == null ? null : Long.valueOf(text);
    }

    private Timestamp timestamp(Object value) {
        if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        }
        String text = string(value);
        return text == null ? null : new Timestamp(lookups.parseDatePicker(text).getTime());
    }

    private static Collection<?> collection(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) value);
        }
        return java.util.Collections.singletonList(value);
    }
}
