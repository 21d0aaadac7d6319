/*
 * Maps text values onto a field constrained by allowed values, resolving each through toResources
 * and writing the resulting references via RemoteFieldHelper in a named value holder. Its steps
 * and holder match the named value mapper exactly. If the metadata has no allowed values, strings
 * go out as references by name instead of by id.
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

public class RemoteFieldWithAllowedValuesMapper extends
        AbstractRemoteFieldMapper<String> {
    public RemoteFieldWithAllowedValuesMapper(RemoteFieldHelper remoteFieldHelper, String fieldId,
                                              FieldMetaData fieldMetaData, ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider, String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<String>> values = getValues(valueProviderFactory);

        if (values.isDefined()) {
            // Unmatched strings vanish here, and the write still happens when none remain.
            Collection<ResourceRef> resourceRefs = toResources(values.get());
            
            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new NamedRemoteValueHolder(resourceRefs));
        }
    }
}
