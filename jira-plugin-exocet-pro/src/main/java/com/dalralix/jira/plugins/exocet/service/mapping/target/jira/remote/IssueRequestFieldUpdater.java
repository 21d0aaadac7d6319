/*
 * Writes one mapped value into an IssueUpdateRequest, choosing the target by field name. Names of
 * the form customfield_<number> go to the request's custom field slot by numeric id, as one value
 * or a list depending on the field schema. All other names are resolved to a RemoteSystemField and
 * written through the matching IssueFields setter. RemoteValueHolder converts the value into
 * strings, resources or custom field values.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueFields;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper that writes mapped values into the fields of a remote issue update request.
 *
 */
@Component
public class IssueRequestFieldUpdater {
    private final RemoteFieldInspectionService remoteFieldInspectionService;
    private final LogConsumerService logConsumerService;

    @Autowired
    public IssueRequestFieldUpdater(
            RemoteFieldInspectionService remoteFieldInspectionService,
            LogConsumerService logConsumerService) {
        this.remoteFieldInspectionService = remoteFieldInspectionService;
        this.logConsumerService = logConsumerService;
    }

    /**
     * For example, customfield_10010 parses to id 10010, while customfield_abc fails to parse and
     * is then looked up as a system field name.
     */
    public void updateField(IssueUpdateRequest request,
                            String fieldName,
                            FieldMetaData fieldMetaData,
                            RemoteValueHolder value) {

        // First try custom fields
        Option<Long> customFieldId = remoteFieldInspectionService.getCustomFieldId(fieldName);
        if (customFieldId.isDefined()) {
            // An array schema counts as multiple, except a cascading select, which is never sent
            // as a list.
            if (remoteFieldInspectionService.isMultiple(fieldMetaData)) {
                request.fields().customField(customFieldId.get(), value.asCustomfieldValues());
            } else {
                request.fields().customField(customFieldId.get(), value.asCustomfieldValue());
            }
        } else {
            Option<RemoteSystemField> remoteSystemField = getRemoteSystemField(fieldName);
            // An unknown name is logged and skipped, leaving the request unchanged.
            if (remoteSystemField.isEmpty()) {
                logConsumerService.warn("Unable to find remote valid system field for field '%s'", fieldName);
                return;
            }

            // This is a system field so update it accordingly.
            updateRemoteSystemField(request, remoteSystemField.get(), value);
        }
    }

    private Option<RemoteSystemField> getRemoteSystemField(String fieldName) {
        // Option.option turns a null from fromName into none.
        return Option.option(RemoteSystemField.fromName(fieldName));
    }

    private void updateRemoteSystemField(IssueUpdateRequest request, RemoteSystemField remoteSystemField, RemoteValueHolder value) {
        IssueFields fields = request.fields();
        // Single-valued text fields take asSingleString, and user, priority and security fields
        // take one resource. Labels take a list of strings, and version and component fields take
        // a list of resources.
        switch (remoteSystemField) {
            case SUMMARY:
                fields.summary(value.asSingleString());
                break;
            case ASSIGNEE:
                fields.assignee(value.asSingleResource());
                break;
            case REPORTER:
                fields.reporter(value.asSingleResource());
                break;
            case PRIORITY:
                fields.priority(value.asSingleResource());
                break;
            case LABELS:
                fields.labels(value.asStrings());
                break;
            case SECURITY:
                fields.securityLevel(value.asSingleResource());
                break;
            case AFFECT_VERSIONS:
                fields.versions(value.asResources());
                break;
            case ENVIRONMENT:
                fields.environment(value.asSingleString());
                break;
            case DESCRIPTION:
                fields.description(value.asSingleString());
                break;
            case DUE_DATE:
                fields.dueDate(value.asSingleString());
                break;
            case FIX_VERSION:
                fields.fixVersions(value.asResources());
                break;
            case COMPONENTS:
                fields.components(value.asResources());
                break;
            // Constants with no case here are only logged, so a RemoteSystemField constant needs a
            // case before it has any effect on the request.
            default:
                logConsumerService.warn("Unhandled system field %s", remoteSystemField);
                break;
        }
    }
}
