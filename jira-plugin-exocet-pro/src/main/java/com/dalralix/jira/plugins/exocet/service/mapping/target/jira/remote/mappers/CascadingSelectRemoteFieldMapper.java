/*
 * Maps a single text value onto a cascading select field as a parent option and an optional child
 * option. populateIssueRequest takes the first adapted string. toCascading splits it at the first
 * separator and resolves the parts against the field's allowed values and the parent's children.
 * The resulting list of zero or one option is wrapped for RemoteFieldHelper.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.CascadingOptionRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteCascadingOption;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteSelectOption;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta.AllowedValue;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CascadingSelectRemoteFieldMapper extends
        AbstractRemoteFieldMapper<String> {
    /**
     * Matches a slash, hyphen, comma or colon with any whitespace around it, so the spaces belong
     * to neither half.
     */
    private static final Pattern SEPARATOR_PATTERN = Pattern
            .compile("\\s*[/\\-,:]\\s*");

    public CascadingSelectRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper, String fieldId,
                                            FieldMetaData fieldMetaData, ValuesAdapterProvider valuesAdapterProvider) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider,
                String.class);
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) {
        Option<Collection<String>> values = getValues(valueProviderFactory);

        if (values.isDefined()) {
            // Only the first value is used. It is null when the adapted list is empty, which
            // toCascading turns into an empty option list.
            String value = single(values.get());

            remoteFieldHelper.updateField(request, fieldId, fieldMetaData,
                    new CascadingOptionRemoteValueHolder(
                            toCascading(value)));
        }
    }

    /**
     * Returns an empty list when the text is blank, the field has no allowed values, or the parent
     * part matches nothing. Example: "Europe - France" becomes "europe - france" and splits into
     * "europe" and "france", giving the parent's id plus the child's id when both match. "europe/"
     * leaves an empty child, which matches nothing, so only the parent is set.
     */
    private Collection<RemoteCascadingOption> toCascading(String stringValue) {
        String value = Strings.nullToEmpty(stringValue).trim().toLowerCase();

        if (value.length() == 0) {
            return Lists.newArrayList();
        }

        if (fieldMetaData.allowedValues == null
                || fieldMetaData.allowedValues.size() == 0) {
            return Lists.newArrayList();
        }
        
        String potentialParent = null, potentialChild = null;

        // Split parent and child on the first separator (/, -, , or :)
        Matcher matcher = SEPARATOR_PATTERN.matcher(value);

        if (matcher.find()) {
            potentialParent = value.substring(0, matcher.start());
            potentialChild = value.substring(matcher.end(), value.length());
        } else {
            potentialParent = value;
        }
        
        Option<AllowedValue> parentAllowedValueResult
            = findAllowedValue(fieldMetaData.allowedValues, potentialParent);

        if (parentAllowedValueResult.isEmpty()) {
            return Lists.newArrayList();
        }
        
        AllowedValue parent = parentAllowedValueResult.get();
        RemoteCascadingOption result = RemoteCascadingOption.withId(parent.id);

        // A child that is missing or unmatched is not an error; the parent option is still
        // returned on its own.
        if (potentialChild != null && parent.children != null) {
            Option<AllowedValue> childAllowedValueResult
                = findAllowedValue(parent.children, potentialChild);
            
            if(childAllowedValueResult.isDefined()) {
                result.setChild(RemoteSelectOption.withId(childAllowedValueResult.get().id));
            }
        }
        
        return Lists.newArrayList(result);
    }
}
