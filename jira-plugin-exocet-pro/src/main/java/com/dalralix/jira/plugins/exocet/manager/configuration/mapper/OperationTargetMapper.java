/*
 * Converts operation-target configuration between stored active-object rows and model objects, for
 * two kinds of target: Jira issue targets and Confluence page targets. Each of the three entry
 * points inherited from EntityMapper (toModel, toAO and updateEntity) checks the runtime type and
 * hands off to a Jira method or a Confluence method. Reading copies columns into a new model, toAO
 * builds a map keyed by column name, and the update methods write model values onto a row that
 * already exists. Enums cross between the two sides either by constant name or through small
 * switch helpers. The list of copied issue link types is kept in a single comma-separated string
 * column.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OperationTargetMapper extends EntityMapper<OperationTarget, CurrentSchema.OperationTargetAO> {
    @Override
    public OperationTarget toModel(CurrentSchema.OperationTargetAO aoEntity) {
        // Any row that is not a JiraTargetAO is treated as a Confluence target. A row of another
        // subtype fails the cast with ClassCastException. A null row passes the cast but then
        // fails with NullPointerException inside toConfluenceModel.
        if (aoEntity instanceof CurrentSchema.JiraTargetAO)
            return toJiraModel((CurrentSchema.JiraTargetAO) aoEntity);
        return toConfluenceModel((CurrentSchema.ConfluenceTargetAO) aoEntity);
    }

    public ConfluenceTarget toConfluenceModel(CurrentSchema.ConfluenceTargetAO aoEntity) {
        ConfluenceTarget confluenceTarget = new ConfluenceTarget();
        confluenceTarget.setInstanceId(aoEntity.getInstanceId());
        confluenceTarget.setMode(getPageMode(aoEntity.getParentPageMode()));
        confluenceTarget.setSpaceKey(aoEntity.getSpace());
        confluenceTarget.setParentPageId(aoEntity.getParentPageId());
        confluenceTarget.setnFeedFieldId(aoEntity.getNFeedField());

        // A missing display column reads as EDITABLE, so rows stored without these settings come
        // back editable.
        confluenceTarget.getFieldsDisplayConfiguration().setSpaceDisplay(getFieldDisplay(aoEntity.getSpaceFieldDisplay(), FieldDisplayOption.EDITABLE));
        confluenceTarget.getFieldsDisplayConfiguration().setParentPageDisplay(getFieldDisplay(aoEntity.getParentPageFieldDisplay(), FieldDisplayOption.EDITABLE));

        confluenceTarget.setUpdatePage(aoEntity.getUpdatePage());
        confluenceTarget.setNotifyWatchers(aoEntity.getNotifyWatchers());
        confluenceTarget.setUpdateComment(aoEntity.getUpdateComment());
        return confluenceTarget;
    }

    private ParentPageSelectionMode getPageMode(CurrentSchema.ParentPageAO mode) {
        // A missing mode maps to PAGE, and so does every mode except NFEED. getMode further down
        // performs the reverse mapping.
        if (mode == null)
            return ParentPageSelectionMode.PAGE;

        switch (mode) {
            case NFEED:
                return ParentPageSelectionMode.NFEED;
            default:
                return ParentPageSelectionMode.PAGE;
        }
    }

    public JiraTarget toJiraModel(CurrentSchema.JiraTargetAO aoEntity) {
        JiraTarget jiraTarget = new JiraTarget();
        jiraTarget.setInstanceId(aoEntity.getInstanceId());
        jiraTarget.setId(aoEntity.getDatabaseID());
        jiraTarget.setIsRedirectToParent(aoEntity.isRedirectToParent());
        jiraTarget.setIsWithoutCreationScreen(aoEntity.isWithoutCreationScreen());
        jiraTarget.setIsCopyAttachments(aoEntity.isCopyAttachments());
        jiraTarget.setIsCopyComments(aoEntity.isCopyComments());
        jiraTarget.setCopyConfluenceLinks(aoEntity.isCopyConfluenceLinks());
        jiraTarget.setCopyIssueLinks(aoEntity.isCopyIssueLinks());
        // getIssueLinkTypes splits the stored string into link-type entries. A blank column gives
        // an empty list, never null.
        jiraTarget.setCopyLinkTypes(getIssueLinkTypes(aoEntity.getCopyIssueLinkTypes()));
        jiraTarget.setIssueTypeId(aoEntity.getIssueTypeId());
        jiraTarget.setLinkId(aoEntity.getLinkId());
        jiraTarget.setHasLink(aoEntity.isHasLink());
        jiraTarget.setForceLinkAction(aoEntity.isForceLinkAction());
        jiraTarget.setMultiCreation(aoEntity.isMultiCreation());
        jiraTarget.setMultiCreationTemplate(aoEntity.getMultiCreationTemplate());
        jiraTarget.setMultiCreationSourceId(aoEntity.getMultiCreationSourceId());
        jiraTarget.setMultiCreationTargetId(aoEntity.getMultiCreationTargetId());

        // Both enums are converted by constant name, so the schema and model enums must keep
        // matching names or valueOf throws IllegalArgumentException. A null column skips the
        // setter, so the model keeps its own default.
        if (aoEntity.getLinkDirection() != null)
            jiraTarget.setLinkDirection(LinkDirection.valueOf(aoEntity.getLinkDirection().name()));
        if (aoEntity.getProjectSelectionMode() != null)
            jiraTarget.setProjectSelectionMode(ProjectSelectionMode.valueOf(aoEntity.getProjectSelectionMode().name()));

        jiraTarget.setProjectId(aoEntity.getProjectId());
        jiraTarget.setCategoryId(aoEntity.getCategoryId());

        jiraTarget.getFieldsDisplayConfiguration().setProjectDisplay(getFieldDisplay(aoEntity.getProjectFieldDisplay(), FieldDisplayOption.EDITABLE));
        jiraTarget.getFieldsDisplayConfiguration().setIssueTypeDisplay(getFieldDisplay(aoEntity.getIssueTypeFieldDisplay(), FieldDisplayOption.EDITABLE));
        jiraTarget.getFieldsDisplayConfiguration().setLinkDisplay(getFieldDisplay(aoEntity.getLinkFieldDisplay(), FieldDisplayOption.EDITABLE));

        return jiraTarget;
    }

    @Override
    public Map<String, Object> toAO(OperationTarget model) {
        // Dispatches the same way as toModel: anything that is not a JiraTarget is cast to
        // ConfluenceTarget.
        if (model instanceof JiraTarget)
            return toJiraAO((JiraTarget) model);
        return toConfluenceAO((ConfluenceTarget) model);
    }

    public Map<String, Object> toJiraAO(JiraTarget model) {
        // Keys are the row's column names. No database id key is written.
        Map<String, Object> map = Maps.newHashMap();
        map.put("INSTANCE_ID", model.getInstanceId());
        map.put("WITHOUT_CREATION_SCREEN", model.isWithoutCreationScreen());
        map.put("COPY_ATTACHMENTS", model.isCopyAttachments());
        map.put("COPY_COMMENTS", model.isCopyComments());
        map.put("COPY_CONFLUENCE_LINKS", model.isCopyConfluenceLinks());
        map.put("COPY_ISSUE_LINKS", model.isCopyIssueLinks());
        map.put("COPY_ISSUE_LINK_TYPES", getAOLinkTypes(model.getCopyLinkTypes()));
        map.put("ISSUE_TYPE_ID", model.getIssueTypeId());
        map.put("LINK_DIRECTION", model.getLinkDirection());
        map.put("LINK_ID", model.getLinkId());
        map.put("FORCE_LINK_ACTION", model.isForceLinkAction());
        map.put("MULTI_CREATION", model.isMultiCreation());
        map.put("MULTI_CREATION_TEMPLATE", model.getMultiCreationTemplate());
        map.put("MULTI_CREATION_SOURCE_ID", model.getMultiCreationSourceId());
        map.put("MULTI_CREATION_TARGET_ID", model.getMultiCreationTargetId());
        // HAS_LINK can be put as null here, whereas updateJiraTarget turns a missing value into
        // false.
        map.put("HAS_LINK", model.getHasLink().getOrNull());

        // When no field mapping definition is attached, the MAPPINGID key is left out of the map
        // entirely rather than mapped to null.
        if (model.getFieldMappingDefinition() != null) {
            map.put("MAPPINGID", model.getFieldMappingDefinition().getId());
        }
        map.put("PROJECT_ID", model.getProjectId());
        map.put("CATEGORY_ID", model.getCategoryId());
        map.put("PROJECT_SELECTION_MODE", model.getProjectSelectionMode());
        map.put("REDIRECT_TO_PARENT", model.isRedirectToParent());

        map.put("PROJECT_FIELD_DISPLAY", getAOFieldDisplay(model.getFieldsDisplayConfiguration().getProjectDisplay()));
        map.put("ISSUE_TYPE_FIELD_DISPLAY", getAOFieldDisplay(model.getFieldsDisplayConfiguration().getIssueTypeDisplay()));
        map.put("LINK_FIELD_DISPLAY", getAOFieldDisplay(model.getFieldsDisplayConfiguration().getLinkDisplay()));

        return map;
    }

    private CurrentSchema.FieldDisplayModeAO getAOFieldDisplay(FieldDisplayOption display) {
        // Only READONLY is kept as READONLY. A null option and any other option are both stored as
        // EDITABLE.
        if (display == FieldDisplayOption.READONLY) {
            return CurrentSchema.FieldDisplayModeAO.READONLY;
        }

        return CurrentSchema.FieldDisplayModeAO.EDITABLE;
    }

    private FieldDisplayOption getFieldDisplay(CurrentSchema.FieldDisplayModeAO display, FieldDisplayOption defaultValue) {
        // The default applies only to a null column. Any non-null value other than READONLY
        // becomes EDITABLE.
        if (display == null)
            return defaultValue;

        if (display == CurrentSchema.FieldDisplayModeAO.READONLY) {
            return FieldDisplayOption.READONLY;
        }

        return FieldDisplayOption.EDITABLE;
    }

    public Map<String, Object> toConfluenceAO(ConfluenceTarget model) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("INSTANCE_ID", model.getInstanceId());
        map.put("PARENT_PAGE_MODE", getMode(model.getMode()));
        map.put("NFEED_FIELD", model.getnFeedFieldId());
        map.put("SPACE", model.getSpaceKey());
        map.put("PARENT_PAGE_ID", model.getParentPageId());
        // As for Jira targets, MAPPINGID is present only when a page mapping definition is
        // attached.
        if (model.getPageMappingDefinition() != null) {
            map.put("MAPPINGID", model.getPageMappingDefinition().getId());
        }

        map.put("SPACE_FIELD_DISPLAY", getAOFieldDisplay(model.getFieldsDisplayConfiguration().getSpaceDisplay()));
        map.put("PARENT_PAGE_FIELD_DISPLAY", getAOFieldDisplay(model.getFieldsDisplayConfiguration().getParentPageDisplay()));

        map.put("UPDATE_PAGE", model.isUpdatePage());
        map.put("NOTIF_WATCHERS", model.isNotifyWatchers());
        map.put("UPDATE_COMMENT", model.getUpdateComment());

        return map;
    }

    @Override
    public void updateEntity(OperationTarget source, CurrentSchema.OperationTargetAO target) {
        // The row is cast to match the model's type, so a Jira model paired with a Confluence row
        // fails with ClassCastException.
        if (source instanceof JiraTarget)
            updateJiraTarget((JiraTarget) source, (CurrentSchema.JiraTargetAO) target);
        else
            updateConfluenceTarget((ConfluenceTarget) source, (CurrentSchema.ConfluenceTargetAO) target);
    }

    public void updateJiraTarget(JiraTarget source, CurrentSchema.JiraTargetAO target) {
        // Writes the model's settings onto an existing row. The display columns and the mapping id
        // are not written here, so they keep their stored values.
        target.setInstanceId(source.getInstanceId());
        target.setWithoutCreationScreen(source.isWithoutCreationScreen());
        target.setCopyAttachments(source.isCopyAttachments());
        target.setCopyComments(source.isCopyComments());
        target.setCopyConfluenceLinks(source.isCopyConfluenceLinks());
        target.setCopyIssueLinks(source.isCopyIssueLinks());
        target.setCopyIssueLinkTypes(getAOLinkTypes(source.getCopyLinkTypes()));
        target.setRedirectToParent(source.isRedirectToParent());
        target.setIssueTypeId(source.getIssueTypeId());
        target.setProjectId(source.getProjectId());
        target.setCategoryId(source.getCategoryId());
        // A null enum in the model leaves the stored column unchanged instead of clearing it.
        if (source.getProjectSelectionMode() != null)
            target.setProjectSelectionMode(CurrentSchema.ProjectSelectionModeAO.valueOf(source.getProjectSelectionMode().name()));
        target.setLinkId(source.getLinkId());
        if (source.getLinkDirection() != null)
            target.setLinkDirection(CurrentSchema.LinkDirectionAO.valueOf(source.getLinkDirection().name()));
        target.setForceLinkAction(source.isForceLinkAction());
        target.setMultiCreation(source.isMultiCreation());
        target.setMultiCreationTemplate(source.getMultiCreationTemplate());
        target.setMultiCreationSourceId(source.getMultiCreationSourceId());
        target.setMultiCreationTargetId(source.getMultiCreationTargetId());
        // Boolean.TRUE.equals turns a missing value into false, so this column is never set to
        // null.
        target.setHasLink(Boolean.TRUE.equals(source.getHasLink().getOrNull()));
    }

    public void updateConfluenceTarget(ConfluenceTarget source, CurrentSchema.ConfluenceTargetAO target) {
        // As in updateJiraTarget, the display columns and the mapping id keep their stored values.
        target.setInstanceId(source.getInstanceId());
        target.setSpace(source.getSpaceKey());
        target.setParentPageId(source.getParentPageId());
        target.setUpdatePage(source.isUpdatePage());
        target.setNotifyWatchers(source.isNotifyWatchers());
        target.setUpdateComment(source.getUpdateComment());
        target.setParentPageMode(getMode(source.getMode()));
        target.setNFeedField(source.getnFeedFieldId());
    }

    /**
     * Parses the stored form "id_direction,id_direction" into entities, each built with the id, a
     * null second argument and the direction. For example, "12_x,34_y" gives two entities: id 12
     * with direction x, and id 34 with direction y.
     */
    private List<JiraInwardOutwardLinkEntity> getIssueLinkTypes(String concatenatedValues) {
        List<JiraInwardOutwardLinkEntity> result = new ArrayList<>();
        // A null, empty or whitespace-only string gives an empty list.
        if (!Strings.isNullOrEmpty(concatenatedValues) && !concatenatedValues.trim().isEmpty()) {
            String[] idDirections = concatenatedValues.split(",");
            for (String idDirection : idDirections) {
                // Each entry must contain an underscore, otherwise index 1 throws
                // ArrayIndexOutOfBoundsException. An empty entry, as in "12_x,,34_y", fails the
                // same way. Text after a second underscore is dropped, and spaces around entries
                // are not trimmed.
                String id = idDirection.split("_")[0];
                String direction = idDirection.split("_")[1];
                JiraInwardOutwardLinkEntity entity = new JiraInwardOutwardLinkEntity(id, null, direction);
                result.add(entity);
            }
            return result;
        } else {
            return result;
        }

    }

    /**
     * Inverse of getIssueLinkTypes: it joins each entity as id_direction, separated by commas, so
     * ids 12 and 34 with directions x and y give "12_x,34_y". A null or empty list is stored as
     * null, which getIssueLinkTypes reads back as an empty list.
     */
    private String getAOLinkTypes(List<JiraInwardOutwardLinkEntity> linkTypesEntities) {
        //Concatenate list of link types
        if (linkTypesEntities != null && !linkTypesEntities.isEmpty()) {
            StringBuffer sb = new StringBuffer();

            for (JiraInwardOutwardLinkEntity entity : linkTypesEntities) {
                String id = entity.getId();
                String direction = entity.getDirection();
                // The comma is added before every entry except the first, so no leading or
                // trailing separator is written.
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(id).append("_").append(direction);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Reverse of getPageMode: a null mode and PAGE are both stored as PAGE, and only NFEED is
     * stored as NFEED.
     */
    private CurrentSchema.ParentPageAO getMode(ParentPageSelectionMode mode) {
        if (mode == null)
            return CurrentSchema.ParentPageAO.PAGE;

        switch (mode) {
            case NFEED:
                return CurrentSchema.ParentPageAO.NFEED;
            default:
                return CurrentSchema.ParentPageAO.PAGE;
        }
    }
}
