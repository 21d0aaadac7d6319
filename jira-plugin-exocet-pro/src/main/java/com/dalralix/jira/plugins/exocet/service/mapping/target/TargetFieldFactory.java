package com.dalralix.jira.plugins.exocet.service.mapping.target;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.RemoteConfluenceTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.LocalJiraTargetFieldSetType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldInspectionService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteFieldMapperFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteJiraTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.RemoteJiraTargetFieldSet;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.mappers.RemoteFieldMapper;
import com.dalralix.jira.plugins.exocet.service.remote.jira.FieldsInformation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.Field;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns field mapping configuration into sets of target fields for a local Jira issue, a remote
 * Jira instance or a Confluence page, and lists the fields that can be chosen as targets. For
 * local sets it collects the target field ids named by the mapping, asks ExocetFieldService for
 * the matching fields filtered by the requested visibility, and wraps each one in a
 * LocalJiraTargetField bound to the target issue. For remote sets it looks up metadata for each
 * target id in FieldsInformation and wraps a mapper for each id that has metadata. Only injected
 * services are held, so no state is shared between calls.
 */
@Component
public class TargetFieldFactory
{
    private final RemoteJiraService remoteJiraService;
    private final ExocetFieldService exocetFieldService;
    private final RemoteFieldInspectionService remoteFieldInspectionService;
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final RemoteFieldMapperFactory remoteFieldMapperFactory;

    @Autowired
    public TargetFieldFactory(final RemoteJiraService remoteJiraService,
        final ExocetFieldService exocetFieldService,
        final RemoteFieldInspectionService remoteFieldInspectionService,
        final ValuesAdapterProvider valuesAdapterProvider,
        final RemoteFieldMapperFactory remoteFieldMapperFactory)
    {
        this.remoteJiraService = remoteJiraService;
        this.exocetFieldService = exocetFieldService;
        this.remoteFieldInspectionService = remoteFieldInspectionService;
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.remoteFieldMapperFactory = remoteFieldMapperFactory;
    }

    /**
     * Builds the field set used when cloning into targetIssue, with no mapping definition
     * involved. VISIBLE_ONLY and NOT_VISIBLE_ONLY ask the field service for cloning fields it
     * reports as visible or not visible to the user on the issue. Any other set type takes every
     * cloning field, and user and issue play no part in the lookup.
     */
    public LocalJiraTargetFieldSet createLocalJiraTargetFieldSetForClone(final Issue targetIssue, final ApplicationUser user, final LocalJiraTargetFieldSetType fieldSetType)
    {
        switch (fieldSetType)
        {
            case VISIBLE_ONLY:
                return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getVisibleTargetFieldsForCloning(user, targetIssue), targetIssue));
            case NOT_VISIBLE_ONLY:
                return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getNotVisibleTargetFieldsForCloning(user, targetIssue), targetIssue));
            default:
                return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getAllTargetFieldsForCloning(), targetIssue));
        }
    }

    /**
     * Builds the field set for a mapping: the fields come from the ids named in the definition
     * plus the optional extra mapping's target id. When both are null nothing is looked up and an
     * empty set is returned. The default branch, for any type other than the two visibility
     * filters, ignores user visibility and asks only for writable fields among the ids.
     */
    public LocalJiraTargetFieldSet createLocalJiraTargetFieldSet(Issue targetIssue,
                                                                 ApplicationUser user, FieldMappingDefinition fieldMappingDefinition,
                                                                 LocalJiraTargetFieldSetType fieldSetType, FieldMappingData extraMappingData)
    {
        if (fieldMappingDefinition == null && extraMappingData == null)
        {
            return new LocalJiraTargetFieldSet();
        }
        // getTargetFieldIds returns a fresh, modifiable HashSet even for a null definition, so the
        // extra id can be added here. An id already named by the definition collapses into one
        // entry: a definition mapping summary and description plus extra id summary gives
        // {summary, description}.
        Set<String> targetFieldIds = getTargetFieldIds(fieldMappingDefinition);
        if (extraMappingData != null)
        {
            targetFieldIds.add(extraMappingData.getTargetFieldId());
        }
        switch (fieldSetType)
        {
            case VISIBLE_ONLY:
                return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getVisibleMappedTargetFields(user,targetIssue, targetFieldIds), targetIssue));
            case NOT_VISIBLE_ONLY:
                return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getNotVisibleMappedTargetFields(user,targetIssue, targetFieldIds), targetIssue));
            default:
                return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getWritableMappedTargetFields(targetFieldIds), targetIssue));
        }
    }

    /**
     * Update variant: the ids come from the listed update source fields and only writable fields
     * are kept, with no visibility filter. fieldsToUpdate must not be null, because
     * getTargetFieldIds iterates it directly.
     */
    public LocalJiraTargetFieldSet createLocalJiraTargetFieldSet(final List<UpdateSourceField> fieldsToUpdate, final Issue targetIssue)
    {
        return new LocalJiraTargetFieldSet(toJiraFieldAdapter(exocetFieldService.getWritableMappedTargetFields(getTargetFieldIds(fieldsToUpdate)), targetIssue));
    }

    /**
     * Wraps each service field in a LocalJiraTargetField bound to the same target issue and
     * adapter provider. A null collection gives an empty list rather than null, so the field set
     * is always built from a list.
     */
    private Collection<LocalJiraTargetField> toJiraFieldAdapter(final Collection<? extends ExocetTargetField> fields, final Issue targetIssue)
    {
        final List<LocalJiraTargetField> result = Lists.newArrayList();
        if (fields != null)
            for (ExocetTargetField field : fields)
                result.add(new LocalJiraTargetField(field, targetIssue, valuesAdapterProvider));
        return result;
    }

    /**
     * Collects the field id of each update source field; repeated ids collapse in the set.
     */
    private Set<String> getTargetFieldIds(final List<UpdateSourceField> fieldsToUpdate)
    {
        final Set<String> targetFieldIds = Sets.newHashSet();
        for (final UpdateSourceField updateSourceField : fieldsToUpdate)
            targetFieldIds.add(updateSourceField.getFieldId());
        return targetFieldIds;
    }

    /**
     * Tolerates null: a null definition yields an empty set that can still be modified.
     */
    private Set<String> getTargetFieldIds(final FieldMappingDefinition fieldMappingDefinition)
    {
        final Set<String> targetFieldIds = Sets.newHashSet();
        if (fieldMappingDefinition == null)
            return targetFieldIds;
        for (final FieldMapping fieldMapping : fieldMappingDefinition.getFieldMappings())
            targetFieldIds.add(fieldMapping.getTargetFieldId());
        return targetFieldIds;
    }

    /**
     * Builds the remote field set from every mapping in the definition plus the extra mapping
     * data; either may be null. Target ids for which the remote instance reports no metadata are
     * skipped without an error, so the set can hold fewer fields than there are mappings.
     */
    public RemoteJiraTargetFieldSet createRemoteJiraTargetFieldSet(FieldsInformation fieldsInformation, FieldMappingDefinition fieldMappingDefinition, FieldMappingData fieldMappingData)
    {
        final Set<RemoteJiraTargetField> fields = Sets.newHashSet();
        if (fieldMappingDefinition != null)
        {
            for (FieldMapping fieldMapping : fieldMappingDefinition.getFieldMappings())
            {
                RemoteJiraTargetField remoteJiraTargetField = createRemoteJiraTargetField(fieldsInformation, fieldMapping.getTargetFieldId());
                if (remoteJiraTargetField != null)
                    fields.add(remoteJiraTargetField);
            }
        }
        if (fieldMappingData != null)
        {
            RemoteJiraTargetField remoteJiraTargetField = createRemoteJiraTargetField(fieldsInformation, fieldMappingData.getTargetFieldId());
            if (remoteJiraTargetField != null)
                fields.add(remoteJiraTargetField);
        }
        return new RemoteJiraTargetFieldSet(fields);
    }

    private RemoteJiraTargetField createRemoteJiraTargetField(FieldsInformation fieldsInformation, String targetFieldId)
    {
        // The metadata lookup decides whether a field can be built at all. When it is null, no
        // mapper is created and null is returned, and the caller drops that id.
        final FieldMetaData fieldMetaData = fieldsInformation.getFieldMetaData(targetFieldId);
        if (fieldMetaData != null)
        {
            // The mapper is chosen from the field id, its metadata and the remote application id,
            // so one id can be mapped differently on different instances.
            final RemoteFieldMapper remoteFieldMapper = remoteFieldMapperFactory.createRemoteFieldMapper(targetFieldId, fieldMetaData, fieldsInformation.getApplicationId());
            return new RemoteJiraTargetField(remoteFieldMapper);
        }
        return null;
    }

    public RemoteConfluenceTargetFieldSet createConfluenceTargetFieldSet(final String applicationId, PageMappingDefinition pageMappingDefinition)
    {
        return new RemoteConfluenceTargetFieldSet();
    }

    /**
     * Lists the id and name of every field the local field service offers as a target. A null
     * collection from the service gives an empty set.
     */
    public Set<TargetFieldInformation> getLocalJiraTargetFieldInformation()
    {
        final Set<TargetFieldInformation> result = Sets.newHashSet();
        final Collection<? extends ExocetTargetField> availableTargetFields = exocetFieldService.getAvailableTargetFields();
        if (availableTargetFields != null)
            for (ExocetTargetField field : availableTargetFields)
                result.add(new TargetFieldInformation(field.getId(), field.getName()));
        return result;
    }

    /**
     * Fetches every field of the remote instance identified by applicationId and keeps only those
     * the inspection service accepts for mapping. Errors from the remote call propagate as
     * ExocetException, and a null field list gives an empty set.
     */
    public Set<TargetFieldInformation> getRemoteJiraTargetFieldsInformation(String applicationId) throws ExocetException
    {
        final Set<TargetFieldInformation> result = Sets.newHashSet();
        final List<Field> fields = remoteJiraService.getAllInstanceFields(applicationId);
        if (fields != null)
            for (Field field : fields)
                if (remoteFieldInspectionService.isValidForMapping(field))
                    result.add(new TargetFieldInformation(field.id(), field.name()));
        return result;
    }
}
