/*
 * Writes a plain string field into a remote issue update request. It passes the collected values
 * through unchanged, with no filtering or reformatting, unlike the single-line mapper, which
 * strips line breaks. Nothing is written when getValues yields no value.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.StringRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;

public class StringRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {


    public StringRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper,
                                   String fieldId,
                                   FieldMetaData fieldMetaData,
                                   ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider, String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        final Option<Collection<String>> values = getValues(valueProviderFactory);
        // An absent value leaves the request untouched. A defined but empty collection is still
        // written.
        if (values.isDefined()) {
            // The collection from getValues is handed straight to the value holder, so any line
            // breaks, blanks or duplicates in it reach the remote request as they are.
            remoteFieldHelper.updateField(
                    request,
                    fieldId,
                    fieldMetaData,
                    new StringRemoteValueHolder(values.get()));
        }
    }
}
