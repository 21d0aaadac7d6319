/*
 * Writes a single-line text field into a remote issue update request. It replaces every line feed
 * and carriage return in each value with a space, so each value becomes one line. The order and
 * count of values are kept, and nothing is written when getValues yields no value.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.StringRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SingleLineTextRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {

    public SingleLineTextRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper,
                                           String fieldId,
                                           FieldMetaData fieldMetaData,
                                           ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider,String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<String>> values = getValues(valueProviderFactory);
        if (values.isDefined()) {
            // Holds the cleaned values. It has one entry per input value, in the same order.
            List<String> result = new ArrayList<String>();
            Collection<String> valuesCol = values.get();
            for (String value : valuesCol) {
                // Each character is replaced one for one rather than collapsed, so "a\r\nb"
                // becomes "a  b" with two spaces and the length stays the same. A null entry fails
                // here with a NullPointerException.
                if(value.indexOf('\n') != -1)
                    value = value.replace('\n',' ');
                if(value.indexOf('\r') != -1)
                    value = value.replace('\r',' ');
                result.add(value);
            }
            // This runs whenever values are defined, even if the collection is empty.
            remoteFieldHelper.updateField(
                    request,
                    fieldId,
                    fieldMetaData,
                    new StringRemoteValueHolder(result));
        }
    }
}
