/*
 * Writes a user field into a remote issue update request. The raw values from getValues are first
 * passed through a UserVerifier, and only the names of the users it returns are written. If
 * verification yields no user, the field is not written at all. An ExocetException raised during
 * this work propagates to the caller.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldHelper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.UserRemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.UserVerifier;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.UserResult;

import java.util.Collection;
import java.util.List;

public class UserRemoteFieldMapper extends AbstractRemoteFieldMapper<String> {

    /**
     * Resolves the raw source values into user results. It is supplied at construction and kept
     * for the life of the mapper.
     */
    private final UserVerifier userVerifier;

    public UserRemoteFieldMapper(RemoteFieldHelper remoteFieldHelper,
                                 String fieldId,
                                 FieldMetaData fieldMetaData,
                                 ValuesAdapterProvider valuesAdapterProvider, UserVerifier userVerifier) {
        super(remoteFieldHelper, fieldId, fieldMetaData, valuesAdapterProvider, String.class);
        this.userVerifier = userVerifier;
    }

    @Override
    public void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) throws ExocetException {
        Option<Collection<String>> values = getValues(valueProviderFactory);
        if (values.isDefined()) {
            // The written names come from UserResult.getName, not from the input strings. What is
            // sent is therefore whatever name the verifier reports for each user.
            Collection<UserResult> verifiedUser = userVerifier.verify(values.get());
            List<String> names = Lists.newArrayList();
            for (UserResult userResult : verifiedUser) {
                names.add(userResult.getName());
            }
            // If none of the values verified, the request is left untouched instead of receiving
            // an empty user list. For example, inputs "a" and "b" with one verified result write
            // one name.
            if (verifiedUser.size() >0){
                remoteFieldHelper.updateField(
                        request,
                        fieldId,
                        fieldMetaData,
                        new UserRemoteValueHolder(names));
            }
        }
    }
}
