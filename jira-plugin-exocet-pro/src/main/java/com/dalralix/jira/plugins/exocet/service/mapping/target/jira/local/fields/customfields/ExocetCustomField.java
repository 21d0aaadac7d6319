/*
 * Reads a Jira custom field's value from an issue as a list of elements of one type T. getValues
 * calls getCustomFieldValue, which takes the raw value from getRawValue, walks it as a collection
 * or as a single value, and passes each element through adaptCustomFieldValue, dropping nulls.
 * Subclasses change the result by overriding these hooks. The element class fixed at construction
 * is the only state held here.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.atlassian.jira.issue.customfields.impl.AbstractMultiCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AbstractExocetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ExocetCustomField<T> extends AbstractExocetField<T> implements ExocetSourceField<T> {

    /**
     * Class used both to report the main value type and to filter and cast raw values.
     */
    private final Class<T> mainType;

    public ExocetCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities,
                             Class<T> mainType) {
        super(field, exocetFieldUtilities);
        this.mainType = mainType;
    }

    /**
     * Returns null when the wrapped field is a system field rather than a custom field, and each
     * caller here treats that as having no value.
     */
    protected CustomField getCustomField() {
        Field jiraField = getJiraField();
        if (jiraField instanceof CustomField)
            return (CustomField) jiraField;
        else
            return null;
    }

    @Override
    public Class<T> getMainValueType() {
        return mainType;
    }

    /**
     * Parses the numeric part of the field id with Jira's helper, e.g. "customfield_10010" gives
     * 10010.
     */
    public Long getCustomFieldId() {
        return CustomFieldUtils.getCustomFieldId(getId());
    }

    /**
     * Declares its own type parameter, independent of the class's T. A lone value is wrapped as a
     * one-element collection, and elements not of the given type, nulls included, are left out, so
     * null input yields an empty list.
     */
    protected <T> Collection<T> asCollectionOf(Object values, Class<T> type) {
        Collection<T> result = Lists.newArrayList();

        Collection<?> valuesCollection;
        if (values instanceof Collection) {
            valuesCollection = (Collection<?>) values;
        } else {
            valuesCollection = Collections.singleton(values);
        }

        for (Object value : valuesCollection) {
            if (type.isInstance(value)) {
                result.add(type.cast(value));
            }
        }

        return result;
    }

    /**
     * With strict set, only real strings pass; otherwise each non-null element is turned into text
     * with toString, so 2 and "2" both give "2".
     */
    protected Collection<String> asCollectionOfString(Object values, boolean strict) {
        if (strict) {
            return asCollectionOf(values, String.class);
        }

        Collection<String> result = Lists.newArrayList();

        Collection<?> valuesCollection;
        if (values instanceof Collection) {
            valuesCollection = (Collection<?>) values;
        } else {
            valuesCollection = Collections.singleton(values);
        }

        for (Object value : valuesCollection) {
            if (value != null) {
                result.add(value.toString());
            }
        }

        return result;
    }

    @Override
    public boolean isMultiple() {
        CustomField customField = getCustomField();
        if (customField == null) {
            return false;
        }
        // Only field types derived from AbstractMultiCFType count as holding several values.
        if (customField.getCustomFieldType() instanceof AbstractMultiCFType) {
            return true;
        }
        return false;
    }

    @Override
    public Collection<T> getValues(Issue sourceIssue) {
        return asCollectionOf(getCustomFieldValue(sourceIssue), mainType);
    }

    protected List<T> getCustomFieldValue(Issue sourceIssue) {
        Object rawValue = getRawValue(sourceIssue);
        List<T> result = Lists.newArrayList();

        if (rawValue == null) {
            return result;
        }
        if (rawValue instanceof Collection<?>) {
            for (Object value : (Collection<?>) rawValue) {
                T adaptedValue = adaptCustomFieldValue(value);
                if (adaptedValue != null) {
                    result.add(adaptedValue);
                }
            }
        } else {
            T adaptedValue = adaptCustomFieldValue(rawValue);
            if (adaptedValue != null) {
                result.add(adaptedValue);
            }
        }

        return result;
    }

    protected Object getRawValue(Issue sourceIssue) {

        CustomField field = getCustomField();
        if (field == null) {
            return null;
        }

        return sourceIssue.getCustomFieldValue(field);
    }

    /**
     * Keeps the raw value only if it is an instance of the main type; subclasses override this to
     * convert Jira objects, and a null return drops the element.
     */
    protected T adaptCustomFieldValue(Object customFieldValue) {
        if (mainType.isAssignableFrom(customFieldValue.getClass())) {
            return mainType.cast(customFieldValue);
        } else {
            return null;
        }
    }
}
