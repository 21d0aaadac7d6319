/*
 * Maps a field whose values are converted to Date and writes them through RemoteFieldHelper in a
 * date-time value holder; apart from that holder class, it follows the same steps as the date
 * mapper. Conversion drops values with no Date adapter, and the update is skipped only when the
 * value provider has nothing for the field.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.DateTimeRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;
import java.util.Date;

public class DateTimeRemoteFieldMapper extends AbstractRemoteFieldMapper<Date> {
    public DateTimeRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper,
                                     String fieldId, FieldMetaData fieldMetaData,
                                     ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider,
                Date.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<Date>> values = getValues(valueProviderFactory);

        // An empty converted collection still passes this check and is written.
        if (values.isDefined()) {
            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new DateTimeRemoteValueHolder(values.get()));
        }
    }

}
