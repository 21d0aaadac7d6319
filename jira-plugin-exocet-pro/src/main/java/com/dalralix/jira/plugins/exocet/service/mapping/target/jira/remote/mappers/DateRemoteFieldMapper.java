/*
 * Maps a field whose values are converted to Date and passes the whole converted collection to
 * RemoteFieldHelper in a date value holder. Values without a Date adapter are dropped during
 * conversion. Nothing is written when the value provider has no entry for the field, but an empty
 * converted list is still written.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.DateRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;
import java.util.Date;

public class DateRemoteFieldMapper extends AbstractRemoteFieldMapper<Date> {
    public DateRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper, String fieldId,
                                 FieldMetaData fieldMetaData, ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider,
                Date.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<Date>> values = getValues(valueProviderFactory);

        // There is no single() call here: the holder receives every converted date.
        if (values.isDefined()) {
            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new DateRemoteValueHolder(values.get()));
        }
    }

}
