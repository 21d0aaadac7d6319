/*
 * Writes a select-type field into a remote issue update request. Values come from the inherited
 * getValues and are matched against the allowed values in the field's metadata; each match is sent
 * by its allowed-value id rather than by its text. Values with no match are dropped without error.
 * Nothing is written when getValues yields no value at all.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteSelectOption;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.SelectOptionRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;
import java.util.List;

public class SelectRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {

    public SelectRemoteFieldMapper(
            RemoteFieldHelper remoteFieldHelper,
            String fieldId,
            FieldMetaData fieldMetaData,
            ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider, String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<String>> values = getValues(valueProviderFactory);
        // When getValues returns none, the request is left untouched and this field is not sent.
        if (values.isDefined()) {
            // If no value matched, or the metadata has no allowed values, this collection is
            // empty, but updateField is still called with it.
            Collection<RemoteSelectOption> selectOptions = toSelectOptions(values.get());
            remoteFieldHelper.updateField(
                    request,
                    fieldId,
                    fieldMetaData,
                    new SelectOptionRemoteValueHolder(selectOptions));
        }
    }


    /**
     * Builds the option list in input order, keeping only the values that findAllowedValue
     * resolves. For example, with inputs "High" and "Unknown", where only "High" resolves to an
     * allowed value with id 3, the result is one option with id 3.
     */
    private Collection<RemoteSelectOption> toSelectOptions(Collection<String> stringValues) {
        // A null allowed-value list or a null input collection yields an empty list instead of a
        // NullPointerException.
        if (fieldMetaData.allowedValues != null && stringValues != null) {
            List<RemoteSelectOption> result = Lists.newArrayList();
            for (String value : stringValues) {
                Option<IssueCreateMeta.AllowedValue> allowedValue = findAllowedValue(fieldMetaData.allowedValues, value);
                if (allowedValue.isDefined()) {
                    // Duplicates are not removed, so two inputs that resolve to the same allowed
                    // value give two options with the same id.
                    result.add(RemoteSelectOption.withId(allowedValue.get().id));
                }
            }
            return result;
        } else {
            return Lists.newArrayList();
        }
    }
}
