/*
 * Adapts one RemoteFieldMapper to the TargetField contract for IssueUpdateRequest. It forwards the
 * id and name lookups to the mapper and hands the actual write to it.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.RemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

public class RemoteJiraTargetField implements TargetField<IssueUpdateRequest> {
    private final RemoteFieldMapper remoteFieldMapper;

    public RemoteJiraTargetField(RemoteFieldMapper remoteFieldMapper) {

        this.remoteFieldMapper = remoteFieldMapper;
    }

    @Override
    public String getId() {
        return remoteFieldMapper.getId();
    }

    @Override
    public String getName() {
        return remoteFieldMapper.getName();
    }

    /**
     * The argument order is swapped on the way through: the mapper takes the value provider
     * factory first and the request second. Any ExocetException from the mapper passes straight up
     * to the caller.
     */
    @Override
    public void applyTo(IssueUpdateRequest target, ValueProviderFactory valueProviderFactory) throws ExocetException {
        remoteFieldMapper.populateIssueRequest(valueProviderFactory, target);
    }
}
