/*
 * Copies an NFeed custom field, stored as one string, from a source issue to a target. getValues
 * wraps the issue and the field in one NFeedContentGetter. Each write path turns the first getter
 * into a single string through toNfeedStandardDbValue. That string is set on a MutableIssue,
 * wrapped in CustomFieldParams for a field value holder, or sent as a one-element array to
 * IssueInputParameters.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetTargetCustomField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExocetStandardNFeedCustomField extends ExocetTargetCustomField<NFeedContentGetter> {
    /**
     * A single serializer is created per field instance and reused for every conversion.
     */
    private final NFeedCustomFieldValueSerializer nFeedCustomFieldValueSerializer;

    public ExocetStandardNFeedCustomField(CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        super(customField, exocetFieldUtilities, NFeedContentGetter.class);

        nFeedCustomFieldValueSerializer = new NFeedCustomFieldValueSerializer();
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public Collection<NFeedContentGetter> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        if (customField != null) {
            List<NFeedContentGetter> nFeedContentGetterList = new ArrayList<>();
            nFeedContentGetterList.add(new NFeedContentGetter(sourceIssue, customField, this.exocetFieldUtilities));
            return nFeedContentGetterList;
        }
        return Lists.newArrayList();
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<NFeedContentGetter> values) {
        CustomField customField = getCustomField();
        if (customField == null) {
            return;
        }
        // An empty collection clears the target field by setting it to null.
        if (values.isEmpty()) {
            targetIssue.setCustomFieldValue(customField, null);
            return;
        }
        String nFeedStandardValue = toNfeedStandardDbValue(values);
        targetIssue.setCustomFieldValue(customField, nFeedStandardValue);
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<NFeedContentGetter> values, Issue targetIssue) {
        // The params are built before the check, even for null values, and are stored under the
        // field id only when values has an element.
        CustomFieldParams customFieldParams = getCustomFieldParamsForNFeed(values);
        if(values != null && ! values.isEmpty()) {
            fieldValueHolder.put(getId(), customFieldParams);
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<NFeedContentGetter> values, Issue targetIssue) {
        if (values == null || values.isEmpty()) {
            return;
        }
        // The whole value goes in as one string, so keys [k1, k2] become one serialized entry, not
        // one entry per key.
        issueInputParameters.addCustomFieldValue(getId(), new String[]{toNfeedStandardDbValue(values)});
    }

    protected CustomFieldParams getCustomFieldParamsForNFeed(Collection<NFeedContentGetter> valueFromIssue) {
        CustomField customField = getCustomField();
        if (customField == null) {
            return null;
        }

        if (valueFromIssue != null) {
            CustomFieldParamsImpl paramsFromIssue = new CustomFieldParamsImpl(customField, toNfeedStandardDbValue(valueFromIssue));
            paramsFromIssue.transformObjectsToStrings();
            return paramsFromIssue;
        }
        return new CustomFieldParamsImpl(customField);
    }

    /**
     * Only the first getter counts. A non-null direct value is returned untouched, with no
     * whitespace stripping or splitting. Otherwise the key values are copied into an NFeedContent
     * and serialized, and an empty collection gives an empty string.
     */
    private String toNfeedStandardDbValue(Collection<NFeedContentGetter> value) {
        if (!value.isEmpty()) {
            NFeedContentGetter getter = value.iterator().next();
            if (getter.getDirectValue() != null) {
                return getter.getDirectValue();
            }

            // note: keys values are serialized untrimmed
            return nFeedCustomFieldValueSerializer.write(new NFeedContent(new ArrayList<>(getter.getKeysValues())));
        }
        return new String();
    }
}
