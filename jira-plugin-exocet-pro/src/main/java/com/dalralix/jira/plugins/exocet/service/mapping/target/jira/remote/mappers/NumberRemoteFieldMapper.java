/*
 * Maps a field whose values are converted to Double and writes the full converted collection
 * through RemoteFieldHelper in a number value holder. A value is dropped when no adapter to Double
 * exists for its class or the adapter produces nothing. The write is skipped only when the value
 * provider has no entry for the field.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.NumberRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;

public class NumberRemoteFieldMapper extends AbstractRemoteFieldMapper<Double> {
    public NumberRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper, String fieldId, 
                                   FieldMetaData fieldMetaData, ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider,
                Double.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<Double>> values = getValues(valueProviderFactory);

        // This holds even for an empty list, so a field whose values all failed conversion is
        // still written.
        if (values.isDefined()) {
            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new NumberRemoteValueHolder(values.get()));
        }
    }
}
