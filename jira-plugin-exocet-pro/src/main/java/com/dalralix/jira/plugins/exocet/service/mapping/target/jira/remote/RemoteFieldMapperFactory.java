/*
 * Builds the mapper that writes one remote Jira field into an issue update request. It picks the
 * mapper class from the data type that RemoteFieldInspectionService reads out of the field
 * metadata. When no type is recognised, a field that lists allowed values still gets a generic
 * allowed-values mapper; otherwise the method returns null and callers must cope with that. Every
 * mapper is handed this factory as its helper, so it writes into the request through updateField,
 * which forwards to IssueRequestFieldUpdater, and it logs through the shared LogConsumerService.
 * Group and user mappers also get a verifier bound to the remote application.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteFieldDataType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes.RemoteValueHolder;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.CascadingSelectRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.DateRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.DateTimeRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.GroupRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.NamedValueRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.NumberRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.ProjectRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.RemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.RemoteFieldWithAllowedValuesMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.SelectRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.SingleLineTextRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.StringRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.UserRemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.remote.jira.GroupVerifier;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.UserVerifier;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteFieldMapperFactory implements RemoteFieldHelper {

    /**
     * Passed unchanged to every mapper created here, whatever its type.
     */
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final RemoteFieldInspectionService remoteFieldInspectionService;
    /**
     * Reached only through updateField, which mappers call back on this factory.
     */
    private final IssueRequestFieldUpdater issueRequestFieldUpdater;
    /**
     * Used only to build the group and user verifiers; the factory itself never calls it.
     */
    private final RemoteJiraService remoteJiraService;
    private final LogConsumerService logConsumerService;

    @Autowired
    public RemoteFieldMapperFactory(
            ValuesAdapterProvider valuesAdapterProvider,
            RemoteFieldInspectionService remoteFieldInspectionService,
            IssueRequestFieldUpdater issueRequestFieldUpdater,
            RemoteJiraService remoteJiraService,
            LogConsumerService logConsumerService) {
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.remoteFieldInspectionService = remoteFieldInspectionService;
        this.issueRequestFieldUpdater = issueRequestFieldUpdater;
        this.remoteJiraService = remoteJiraService;
        this.logConsumerService = logConsumerService;
    }

    public RemoteFieldMapper createRemoteFieldMapper(String targetFieldId,
                                                     FieldMetaData fieldMetaData,
                                                     ApplicationId applicationId) {

        // The type lookup runs first, so a field with both a recognised type and allowed values
        // gets the type-specific mapper, never the generic allowed-values one.
        final Option<RemoteFieldDataType> fieldDataType = remoteFieldInspectionService.getRemoteType(fieldMetaData);

        if (fieldDataType.isEmpty()) {
            // This fallback applies only when no type was recognised: the presence of allowed
            // values alone decides whether the field can still be mapped.
            if (remoteFieldInspectionService.hasAllowedValues(fieldMetaData)) {
                return createDefaultAllowedValuesMapper(targetFieldId, fieldMetaData);
            } else {
                // Guards against a missing schema or items list so that building the log message
                // cannot throw. With schema null, the type argument is null and the items argument
                // is an empty string. The null returned next marks the field as unsupported.
                logConsumerService.debug("Unsupported target field type : %s [%s]", fieldMetaData.schema == null ? null : fieldMetaData.schema.type, fieldMetaData.schema == null || fieldMetaData.schema.items == null ? "" : fieldMetaData.schema.items);
                return null;
            }
        } else {
            // Every case returns, so nothing falls through except the grouped PRIORITY, COMPONENT
            // and VERSION labels, which share one mapper.
            switch (fieldDataType.get()) {
                case DATE:
                    return createDateFieldMapper(targetFieldId, fieldMetaData);
                case DATETIME:
                    return createDateTimeFieldMapper(targetFieldId, fieldMetaData);
                case GROUP:
                    // A new verifier is created per mapper and bound to applicationId; that id is
                    // consulted only for GROUP and USER fields.
                    return createGroupFieldMapper(targetFieldId, fieldMetaData, new GroupVerifier(applicationId, remoteJiraService));
                case USER:
                    return createUserFieldMapper(targetFieldId, fieldMetaData, new UserVerifier(applicationId, remoteJiraService));
                case STRING:

                    // Only a field whose id is exactly "summary" gets the single-line text mapper.
                    // For example, "description" or a custom text field id goes to the plain
                    // string mapper. targetFieldId must be non-null here or equals throws.
                    if (targetFieldId.equals("summary")) {
                        return createSingleLineTextRemoteFieldMapper(targetFieldId, fieldMetaData);
                    }
                    return createStringFieldMapper(targetFieldId, fieldMetaData);

                case NUMBER:
                    return createNumberFieldMapper(targetFieldId, fieldMetaData);
                case PROJECT:
                    return createProjectFieldMapper(targetFieldId, fieldMetaData);
                case PRIORITY:
                case COMPONENT:
                case VERSION:
                    // Priority, component and version fields are all handled as named values by
                    // one mapper class.
                    return createNamedValueFieldMapper(targetFieldId, fieldMetaData);
                case CASCADING_VALUE:
                    return createCascadingValueFieldMapper(targetFieldId, fieldMetaData);
                case OPTION_VALUE:
                    return createOptionValueFieldMapper(targetFieldId, fieldMetaData);
                default:
                    // Reached for an enum constant with no case above; after the warning, control
                    // drops to the final return null.
                    logConsumerService.warn("Unhandled field data type : %s should have been handled by field allowed values list", fieldDataType.get());
            }
        }
        // Shared exit for the default case, so unhandled types yield null just like unsupported
        // ones.
        return null;
    }

    /**
     * Built only when the inspector returned no type but reported allowed values for the field.
     */
    private RemoteFieldMapper createDefaultAllowedValuesMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new RemoteFieldWithAllowedValuesMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createGroupFieldMapper(String targetFieldId, FieldMetaData fieldMetaData, GroupVerifier groupVerifier) {
        return new GroupRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider,
                groupVerifier);
    }

    private RemoteFieldMapper createUserFieldMapper(String targetFieldId, FieldMetaData fieldMetaData, UserVerifier userVerifier) {
        return new UserRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider,
                userVerifier);
    }

    private RemoteFieldMapper createProjectFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new ProjectRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createNamedValueFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new NamedValueRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createStringFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new StringRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    /**
     * Chosen only for the summary field; every other STRING field uses createStringFieldMapper.
     */
    private RemoteFieldMapper createSingleLineTextRemoteFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new SingleLineTextRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createNumberFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new NumberRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createDateFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new DateRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createDateTimeFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new DateTimeRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createCascadingValueFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new CascadingSelectRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    private RemoteFieldMapper createOptionValueFieldMapper(String targetFieldId, FieldMetaData fieldMetaData) {
        return new SelectRemoteFieldMapper(
                this,
                targetFieldId,
                fieldMetaData,
                valuesAdapterProvider);
    }

    /**
     * Callback for mappers: they pass the request and their value here, and
     * IssueRequestFieldUpdater performs the write. To change how fields are written, change the
     * updater rather than each mapper.
     */
    @Override
    public void updateField(
            IssueUpdateRequest request,
            String targetFieldId,
            FieldMetaData targetField,
            RemoteValueHolder value) {
        issueRequestFieldUpdater.updateField(request, targetFieldId, targetField, value);
    }

    /**
     * Gives mappers the same log service the factory uses for its own debug and warn messages.
     */
    @Override
    public LogConsumerService getLogConsumerService() {
        return logConsumerService;
    }
}
