/*
 * Maps text values onto a project field as resource references and writes them through
 * RemoteFieldHelper in a project value holder. Each string becomes a reference by the id of its
 * matching allowed value when the field metadata lists allowed values, or by name when it lists
 * none. When a list is present, strings that match nothing are left out.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.ProjectRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;

public class ProjectRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {
    public ProjectRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper, String fieldId, FieldMetaData fieldMetaData,
                                    ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider, String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<String>> values = getValues(valueProviderFactory);

        if (values.isDefined()) {
            // Every value is resolved and passed on; unlike the cascading mapper, there is no
            // single() call to narrow it.
            Collection<ResourceRef> resourceRefs = toResources(values.get());
            
            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new ProjectRemoteValueHolder(resourceRefs));
        }
    }
}
