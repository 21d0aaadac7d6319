/*
 * Reads an Insight custom field from a source issue and passes its raw value on for writing into a
 * target issue. getValues wraps the whole stored collection in one ExocetInsightValue, so an issue
 * yields either no value or exactly one wrapper. adaptSourceValuesToLocalContext later unpacks
 * each wrapper's collection into one flat list of the raw objects.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.insight;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetTargetCustomField;

import java.util.Collection;
import java.util.Collections;

public class ExocetInsightCustomField extends ExocetTargetCustomField<ExocetInsightValue> {

    public ExocetInsightCustomField(CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        super(customField, exocetFieldUtilities, ExocetInsightValue.class);
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public Collection<ExocetInsightValue> getValues(Issue sourceIssue) {
        LogConsumerService logConsumerService = exocetFieldUtilities.getLogConsumerService();
        CustomField customField = getCustomField();
        // With no backing custom field there is nothing to read, so an empty list is returned
        // rather than null.
        if(customField == null) {
            return Lists.newArrayList();
        }

        Object cfValue = sourceIssue.getCustomFieldValue(customField);
        if(cfValue == null) {
            return Lists.newArrayList();
        }

        // A value that is not a collection is logged as a warning with the issue key and dropped,
        // so the flattening step only ever sees collections.
        if(!(cfValue instanceof Collection)) {
            logConsumerService.warn("Expecting Collection from Insight multi select custom field stored in a issue %s", sourceIssue.getKey());
            return Lists.newArrayList();
        }

        // One wrapper holds the whole collection: three stored objects give a singleton whose
        // getInsightField is that three-element collection.
        return Collections.singleton(new ExocetInsightValue(cfValue));
    }

    @Override
    public Object adaptSourceValueToLocalContext(ExocetInsightValue value, Issue targetIssue) {
        // Returns the wrapped value unchanged as one object, without unpacking the collection.
        return value.getInsightField();
    }

    @Override
    protected Collection<Object> adaptSourceValuesToLocalContext(Collection<ExocetInsightValue> values, Issue targetIssue) {
        // Concatenates the collections of the wrappers and skips wrappers that hold anything else,
        // so wrappers holding [a, b] and [c] give [a, b, c]; null input returns null, and empty
        // input returns an empty list.
        if (values == null) return null;
        Collection<Object> result = Lists.newArrayList();
        for (ExocetInsightValue value : values) {
            Object field = value.getInsightField();
            if (field instanceof Collection) {
                result.addAll((Collection)field);
            }
        }
        return result;
    }
}
