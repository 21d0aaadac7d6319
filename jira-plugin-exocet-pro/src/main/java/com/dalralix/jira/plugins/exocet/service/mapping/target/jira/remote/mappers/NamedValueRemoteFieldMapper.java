/*
 * Maps text values onto a field as resource references. toResources resolves the strings to
 * references by allowed-value id when the metadata lists allowed values, or by name when it does
 * not, and the result is written through RemoteFieldHelper in a named value holder. Strings that
 * match no allowed value are dropped, and the holder is written even if that leaves the list
 * empty.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.NamedRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;

public class NamedValueRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {
    public NamedValueRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper, String fieldId, FieldMetaData fieldMetaData,
                                       ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider, String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<String>> values = getValues(valueProviderFactory);

        if (values.isDefined()) {
            // All values are resolved, not just the first, so every match is kept.
            Collection<ResourceRef> resourceRefs = toResources(values.get());
            
            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new NamedRemoteValueHolder(resourceRefs));
        }
    }
}
