/*
 * Copies an NFeed custom field, stored as a list of strings, from a source issue to a target.
 * getValues wraps the source issue and the field in one NFeedContentGetter. Each write path then
 * turns the first getter into strings through toNfeedDeprecatedDbValue. The result is set on a
 * MutableIssue, put as CustomFieldParams into a field value holder under the field id, or added as
 * an array to IssueInputParameters. An empty value collection clears the field on direct update
 * and is skipped on the other two paths.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExocetDeprecatedNFeedCustomField extends ExocetTargetCustomField<NFeedContentGetter> {
    public ExocetDeprecatedNFeedCustomField(CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        super(customField, exocetFieldUtilities, NFeedContentGetter.class);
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
            // Exactly one getter is returned when the field exists, which is why the write methods
            // read only the first element.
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
        // An empty collection means the source has no value, so the target field is set to null to
        // clear it.
        if (values.isEmpty()) {
            targetIssue.setCustomFieldValue(customField, null);
            return;
        }
        targetIssue.setCustomFieldValue(customField, toNfeedDeprecatedDbValue(values));
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<NFeedContentGetter> values, Issue targetIssue) {
        if(values == null || values.isEmpty()) {
            return;
        }
        CustomFieldParams customFieldParams = getCustomFieldParamsForNFeed(values);
        fieldValueHolder.put(getId(), customFieldParams);
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<NFeedContentGetter> values, Issue targetIssue) {
        if (values == null || values.isEmpty()) {
            return;
        }
        Collection<String> allValues = toNfeedDeprecatedDbValue(values);
        // Stops when conversion yields nothing, so an empty array is never added.
        if (allValues == null || allValues.size() == 0) {
            return;
        }
        issueInputParameters.addCustomFieldValue(getId(), allValues.toArray(new String[allValues.size()]));
    }

    protected CustomFieldParams getCustomFieldParamsForNFeed(Collection<NFeedContentGetter> valueFromIssue) {
        CustomField customField = getCustomField();
        if (customField == null) {
            return null;
        }

        if (valueFromIssue != null) {
            // The params carry the same string list that updateIssue would store, converted to
            // string form.
            CustomFieldParamsImpl paramsFromIssue = new CustomFieldParamsImpl(customField, toNfeedDeprecatedDbValue(valueFromIssue));
            paramsFromIssue.transformObjectsToStrings();
            return paramsFromIssue;
        }
        // A missing field gives null, and null values give params with no values.
        return new CustomFieldParamsImpl(customField);
    }

    /**
     * Only the first getter counts. A direct value has every whitespace character removed and is
     * then split on commas, so " A, B ,C" gives [A, B, C] and "A B" gives [AB]. Otherwise the key
     * values of the getter are returned, and an empty collection gives an empty list.
     */
    private Collection<String> toNfeedDeprecatedDbValue(Collection<NFeedContentGetter> value) {
        if (!value.isEmpty()) {
            NFeedContentGetter getter = value.iterator().next();
            if (getter.getDirectValue() != null) {
                // removes whitespace and splits the direct value on commas
                return new ArrayList<String>(Arrays.asList(getter.getDirectValue().replaceAll("\\s", "").split(",")));
            }

            // note: keys values are returned untrimmed
            return getter.getKeysValues();
        }
        return Lists.newArrayList();
    }
}
