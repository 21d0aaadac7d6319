/*
 * Reads an NFeed custom field value from a source issue as keys or as display text. The
 * issue-based constructor sets the issue, field and utilities that every getter except
 * getDirectValue uses. getDirectValue returns the string stored by the other constructor. Keys of
 * the standard type are parsed from stored XML by NFeedCustomFieldValueSerializer, and keys of the
 * sqlfeed type come from a collection value. Display text is fetched from the NFeed accessor
 * service by issue id and field id.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStreamException;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

public class NFeedContentGetter {
    protected ExocetFieldUtilities exocetFieldUtilities;
    protected CustomField customField;
    protected Issue sourceIssue;

    /**
     * Set only by the string constructor, which leaves the issue, field and utilities null.
     */
    protected String directValue;

    private final NFeedCustomFieldValueSerializer nFeedCustomFieldValueSerializer;

    public NFeedContentGetter(Issue sourceIssue, CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        this.sourceIssue = sourceIssue;
        this.customField = customField;
        this.exocetFieldUtilities = exocetFieldUtilities;
        nFeedCustomFieldValueSerializer = new NFeedCustomFieldValueSerializer();

    }

    public NFeedContentGetter(String directValue) {
        this.directValue = directValue;
        nFeedCustomFieldValueSerializer = new NFeedCustomFieldValueSerializer();

    }

    /**
     * A String value of the standard type is parsed as XML, and a Collection value of the sqlfeed
     * type has its String elements copied. Any other combination, or a parse failure, gives a new
     * empty list.
     */
    public Collection<String> getKeysValues() {

        Object customFieldValue = sourceIssue.getCustomFieldValue(customField);
        if (customFieldValue != null && customFieldValue instanceof String) {
            if ("com.dalralix.jira.plugins.SQLFeed:nfeed-standard-customfield-type".equals(customField.getCustomFieldType().getKey())) {
                String stringCustomFieldValue =  (String) customFieldValue;
                try {
                    Option<NFeedContent> nFeedContent = nFeedCustomFieldValueSerializer.read(stringCustomFieldValue);
                    // Empty text makes read return none, so this falls through to the empty list.
                    if (nFeedContent.isDefined()) {
                        return nFeedContent.get().getValues();
                    }
                } catch (XStreamException e) {
                    // Parse errors are only logged, so callers get an empty list.
                    exocetFieldUtilities.getLogConsumerService().warn(
                            "Error serialising NFeed custom field value '%s', error : %s",
                            customFieldValue, e.getMessage());
                }
            }
        } else if ("com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type".equals(customField.getCustomFieldType().getKey())) {
            // Reached only for a null or non-String value; non-String elements are dropped, so
            // ["a", 3, "b"] gives ["a", "b"].
            Collection<String> result = Lists.newArrayList();
            if (sourceIssue.getCustomFieldValue(customField) instanceof Collection) {
                Collection valuesCollection = (Collection) sourceIssue.getCustomFieldValue(customField);

                for (Object value : valuesCollection) {
                    if (value instanceof String)
                        result.add((String) value);
                }
                return result;
            }

        }
        return Lists.newArrayList();
    }


    /**
     * Any String value, or any non-null value of the sqlfeed type, is looked up in the accessor
     * service. An ExocetException is logged and, like the other cases, gives an empty string.
     */
    public String getDisplaysValues() {
        Object customFieldValue = sourceIssue.getCustomFieldValue(customField);
        if (customFieldValue != null && (customFieldValue instanceof String
                || "com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type".equals(customField.getCustomFieldType().getKey())))
            try {
                return exocetFieldUtilities.getServiceNFeedAccessorService().getDisplayResult(sourceIssue.getId(), customField.getId());
            } catch (ExocetException e) {
                exocetFieldUtilities.getLogConsumerService().warn(
                        "Error serialising NFeed custom field value '%s', error : %s",
                        customFieldValue, e.getMessage());
            }
        return "";
    }

    public String getDirectValue() {
        return directValue;
    }

    /**
     * Same condition as getDisplaysValues, but exceptions from getDisplaysResults are not caught
     * here.
     */
    public Collection<String> getDisplaysValuesAsCollection() {
        Object customFieldValue = sourceIssue.getCustomFieldValue(customField);
        if (customFieldValue != null && (customFieldValue instanceof String
                || "com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type".equals(customField.getCustomFieldType().getKey())))
            return exocetFieldUtilities.getServiceNFeedAccessorService().getDisplaysResults(sourceIssue.getId(), customField.getId());

        return Lists.newArrayList();
    }
}
