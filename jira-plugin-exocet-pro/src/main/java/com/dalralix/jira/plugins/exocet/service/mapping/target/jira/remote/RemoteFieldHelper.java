/*
 * Contract for helpers that write a mapped value into a remote issue update request by field name,
 * with access to the logging service.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

/**
 * Interface for field helper.
 *
 */
public interface RemoteFieldHelper {

    LogConsumerService getLogConsumerService();

    void updateField(IssueUpdateRequest target, String fieldName, FieldMetaData fieldMetaData, RemoteValueHolder mappableField);
}
