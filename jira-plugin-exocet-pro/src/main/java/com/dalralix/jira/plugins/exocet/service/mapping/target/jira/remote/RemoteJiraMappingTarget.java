/*
 * Applies a field mapping to one remote issue update request by running every target field in the
 * set against that single shared request, which each field fills in place.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.MappingTarget;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

public class RemoteJiraMappingTarget implements MappingTarget {
    private final RemoteJiraTargetFieldSet targetFieldSet;
    private final IssueUpdateRequest request;

    public RemoteJiraMappingTarget(RemoteJiraTargetFieldSet targetFieldSet, IssueUpdateRequest request) {
        this.targetFieldSet = targetFieldSet;
        this.request = request;
    }

    @Override
    public void applyMapping(ValueProviderFactory valueProviderFactory) throws ExocetException {
        // Fields run in the set's iteration order. The first ExocetException stops the loop and
        // leaves earlier fields' values already written into the request.
        for (RemoteJiraTargetField field : targetFieldSet.getFields()) {
            field.applyTo(request, valueProviderFactory);
        }
    }
}
