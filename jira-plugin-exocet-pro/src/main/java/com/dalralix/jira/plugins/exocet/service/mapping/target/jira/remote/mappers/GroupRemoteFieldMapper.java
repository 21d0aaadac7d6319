/*
 * Maps group names onto a field. Values are converted to strings and passed through a
 * GroupVerifier, and only the groups it returns are written via RemoteFieldHelper. Unlike its
 * sibling mappers here, it declares ExocetException on populateIssueRequest, and it skips the
 * write when no group survives.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.GroupRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.GroupVerifier;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;

public class GroupRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {
    /**
     * Filters the converted names; its output, not the raw values, is what gets written.
     */
    private final GroupVerifier groupVerifier;

    public GroupRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper, String fieldId,
                                  FieldMetaData fieldMetaData, ValuesAdapterProvider valuesAdapterProvider,
                                  GroupVerifier groupVerifier) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider,
                String.class);
        this.groupVerifier = groupVerifier;
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request)
            throws ExocetException {
        Option<Collection<String>> values = getValues(valueProviderFactory);

        if (values.isDefined()) {
            Collection<String> verifiedGroups = groupVerifier.verify(values.get());

            // When nothing survives verification, updateField is not called at all, rather than
            // being handed an empty holder.
            if (verifiedGroups.size() > 0) {
                remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                        new GroupRemoteValueHolder(verifiedGroups));
            }
        }
    }

}
