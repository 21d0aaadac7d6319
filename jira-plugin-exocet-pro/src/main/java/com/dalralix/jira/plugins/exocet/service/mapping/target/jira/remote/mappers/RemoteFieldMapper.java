/*
 * Contract for a mapper bound to one field: it reports the field's id and name and writes that
 * field's values into an issue update request.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

public interface RemoteFieldMapper<T> {
    String getId();
    String getName();
    void populateIssueRequest(ValueProviderFactory valueProviderFactory, IssueUpdateRequest request) throws ExocetException;
}
