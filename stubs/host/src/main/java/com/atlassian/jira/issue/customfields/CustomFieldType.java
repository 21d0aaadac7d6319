package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectConstant;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.Iterator;

/**
 * Stand-in for a custom field type, known by its key ("plugin-key:type"). It turns the values a
 * screen carries (text) into the value an issue holds and back. A type of no known kind holds
 * the first text as it is.
 */
public class CustomFieldType {
    private final String key;

    public CustomFieldType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The value held by the params: the object of the first text under the null key, or null. */
    public Object getValueFromCustomFieldParams(CustomFieldParams params) {
        Collection<Object> values = params.getValuesForKey(null);
        Iterator<Object> first = values.iterator();
        while (first.hasNext()) {
            Object value = first.next();
            if (!(value instanceof String)) {
                return value;
            }
            if (!((String) value).trim().isEmpty()) {
                return getSingularObjectFromString(((String) value).trim());
            }
        }
        return null;
    }

    /** What a view of the field shows on the issue: its value, which an app's own type may show otherwise. */
    public Object getViewValue(CustomField field, Issue issue) {
        return issue.getCustomFieldValue(field);
    }

    /** One value from its text. */
    public Object getSingularObjectFromString(String string) {
        return string;
    }

    /** The text of one value: the id of options, projects, versions and components, the name of users, the key of issues. */
    public String getStringFromSingularObject(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Option) {
            return String.valueOf(((Option) value).getOptionId());
        }
        if (value instanceof Project) {
            return String.valueOf(((Project) value).getId());
        }
        if (value instanceof ProjectConstant) {
            return String.valueOf(((ProjectConstant) value).getId());
        }
        if (value instanceof ApplicationUser) {
            return ((ApplicationUser) value).getName();
        }
        if (value instanceof Issue) {
            return ((Issue) value).getKey();
        }
        return value.toString();
    }

    @Override
    public String toString() {
        return key;
    }
}
