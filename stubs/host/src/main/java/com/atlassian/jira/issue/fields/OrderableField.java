package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

import java.util.Map;

/**
 * Stand-in for a field that can be set on an issue through a screen: it holds a value in a field
 * values holder (keyed by field id) and writes it to an issue.
 */
public interface OrderableField extends Field {
    /** The field's value on the issue, as HTML. The action is not used by the stand-in. */
    String getViewHtml(FieldLayoutItem fieldLayoutItem, Object action, Issue issue, Map displayParams);

    boolean hasValue(Issue issue);

    /** Puts the field's value, read from the input parameters, into the holder. */
    void populateFromParams(Map<String, Object> fieldValuesHolder, Map<String, String[]> parameters);

    /** Writes the field's value found in the holder to the issue. */
    void updateIssue(FieldLayoutItem fieldLayoutItem, MutableIssue issue, Map fieldValueHolder);
}
