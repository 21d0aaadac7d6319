/*
 * Converts synchronisation settings between the stored SynchronisationAO entity and the
 * Synchronisation model. toModel copies an entity into a new model, toAO builds a map of values
 * keyed by upper-case names, and updateEntity writes a model's values onto an existing entity.
 * Labels and link-type selectors pass through the inherited serialize and deserialize helpers, and
 * each result is unwrapped with getOrNull. Enum values move between model and AO types by matching
 * constant names. The field mapping definition travels as an id: toAO stores the id alone, and
 * updateEntity loads the matching entity through the DAO.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings.FieldMappingDefinitionDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.AttachmentSyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationMapper extends EntityMapper<Synchronisation, CurrentSchema.SynchronisationAO>
{
    /**
     * Used only in updateEntity, to load the stored definition for the model's field mapping id.
     */
    private final FieldMappingDefinitionDao fieldMappingDefinitionDao;

    @Autowired
    public SynchronisationMapper(FieldMappingDefinitionDao fieldMappingDefinitionDao)
    {
        this.fieldMappingDefinitionDao = fieldMappingDefinitionDao;
    }

    @Override
    public Synchronisation toModel(CurrentSchema.SynchronisationAO aoEntity)
    {
        Synchronisation model = new Synchronisation();

        model.setId(aoEntity.getDatabaseID());
        model.setName(aoEntity.getName());
        model.setActive(aoEntity.isActive());
        // The raw Set and List casts accept whatever the inherited helpers return; a null result
        // is passed on unchanged.
        model.setLabels((Set) deserializeLabels(aoEntity.getLabels()).getOrNull());
        model.setInstanceId(aoEntity.getInstanceId());
        model.setSourceJql(aoEntity.getSourceJql());
        model.setTargetJql(aoEntity.getTargetJql());
        model.setLinkTypeSelector((List) deserializeLinkTypes(aoEntity.getLinkTypeSelector()).getOrNull());

        // A null stored mode becomes NONE. Any other value is converted by its constant name, so
        // valueOf throws IllegalArgumentException if the model enum has no constant of the same
        // name.
        if (aoEntity.getAttachmentSyncMode() != null)
        {
            model.setAttachmentSyncMode(AttachmentSyncMode.valueOf(aoEntity.getAttachmentSyncMode().name()));
        }
        else
        {
            model.setAttachmentSyncMode(AttachmentSyncMode.NONE);
        }

        model.setPropagate(aoEntity.isPropagate());
        model.setSynchroniseComments(aoEntity.isSyncComments());

        model.setSyncOnlyPublicComments(aoEntity.isSyncOnlyPublicComments());

        // A null stored visibility becomes AUTHOR. The same default is written by updateEntity, so
        // AUTHOR survives a save and reload.
        if (aoEntity.getCommentVisibility() != null)
            model.setCommentVisibilitySyncMode(CommentVisibilitySyncMode.valueOf(aoEntity.getCommentVisibility().name()));
        else
            model.setCommentVisibilitySyncMode(CommentVisibilitySyncMode.AUTHOR);

        model.setCommentAuthor(aoEntity.getCommentAuthor());

        model.setSynchroniseIssueType(aoEntity.isSyncIssueType());

        return model;
    }

    @Override
    public Map<String, Object> toAO(Synchronisation model)
    {
        // A fresh map is built on each call, so no state is kept between calls.
        Map<String, Object> map = Maps.newHashMap();

        map.put("LINKTYPE_SELECTOR", serializeLinkTypes(model.getLinkTypeSelector()).getOrNull());
        map.put("NAME", model.getName());
        map.put("ACTIVE", model.isActive());
        map.put("LABELS", serializeLabels(model.getLabels()).getOrNull());
        map.put("INSTANCE_ID", model.getInstanceId());
        map.put("SOURCE_JQL", model.getSourceJql());
        map.put("TARGET_JQL", model.getTargetJql());
        map.put("PROPAGATE", model.isPropagate());
        map.put("SYNC_COMMENTS", model.isSynchroniseComments());
        map.put("SYNC_ONLY_PUBLIC_COMMENTS", model.isSyncOnlyPublicComments());
        map.put("COMMENT_VISIBILITY", model.getCommentVisibilitySyncMode());
        map.put("COMMENT_AUTHOR", model.getCommentAuthor());
        map.put("SYNC_ISSUE_TYPE", model.isSynchroniseIssueType());
        // Only the definition's id is stored, and a missing definition gives a null MAPPINGID.
        map.put("MAPPINGID", model.getFieldMappingDefinition() != null ? model.getFieldMappingDefinition().getId() : null);
        // A null attachment mode is stored as NONE.
        map.put("ATTACHMENT_SYNC_MODE", model.getAttachmentSyncMode() != null ? model.getAttachmentSyncMode() : AttachmentSyncMode.NONE);

        return map;
    }

    @Override
    public void updateEntity(Synchronisation source, CurrentSchema.SynchronisationAO target)
    {
        target.setName(source.getName());
        target.setLabels(serializeLabels(source.getLabels()).getOrNull());
        target.setSourceJql(source.getSourceJql());
        target.setTargetJql(source.getTargetJql());
        target.setLinkTypeSelector(serializeLinkTypes(source.getLinkTypeSelector()).getOrNull());
        target.setActive(source.isActive());
        target.setInstanceId(source.getInstanceId());
        target.setPropagate(source.isPropagate());
        target.setSyncComments(source.isSynchroniseComments());

        target.setSyncOnlyPublicComments(source.isSyncOnlyPublicComments());
        // Converts by constant name into the AO enum. A null mode is written as AUTHOR.
        target.setCommentVisibility(source.getCommentVisibilitySyncMode() != null
                ? CurrentSchema.CommentVisibilitySyncModeAO.valueOf(source.getCommentVisibilitySyncMode().name()) : CurrentSchema.CommentVisibilitySyncModeAO.AUTHOR);
        target.setCommentAuthor(source.getCommentAuthor());

        target.setSyncIssueType(source.isSynchroniseIssueType());
        // A null attachment mode is written as null here, and toModel later reads it back as NONE.
        target.setAttachmentSyncMode(source.getAttachmentSyncMode() != null
                ? CurrentSchema.AttachmentSyncModeAO.valueOf(source.getAttachmentSyncMode().name()) : null);

        // The definition is fetched by id through the DAO rather than taken from the model object.
        // A null definition clears the entity's link.
        if (source.getFieldMappingDefinition() != null)
        {
            target.setFieldMappingDefinition(fieldMappingDefinitionDao.findById(source.getFieldMappingDefinition().getId()));
        }
        else
        {
            target.setFieldMappingDefinition(null);
        }
    }
}
