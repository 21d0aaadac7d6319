/*
 * Maps a Jira issue-creation target between its stored form and its REST form, in both directions.
 * The REST side has no explicit project selection mode, so the mode is encoded in the project and
 * category ids: both null means EMPTY, and a project id of -1 means the current project. Link
 * types to copy travel over REST as "id_direction" strings and are split back into link entities.
 * Update-source fields are converted by UpdateSourceFieldModelConverter, and the field mapping id
 * is resolved through FieldMappingConfigurationService. Errors from either step are gathered in
 * one ExocetErrorCollection that is passed to toEither with the built model.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.JiraTargetRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraTargetConverter extends ModelConverter<JiraTarget, JiraTargetRestModel> {

    /**
     * Converts the update-source field selection in both directions. Its results pass through
     * resolveErrors with the shared error collection.
     */
    private final UpdateSourceFieldModelConverter updateSourceFieldModelConverter;
    /**
     * Looks up a field mapping definition by the mapping id received over REST.
     */
    private final FieldMappingConfigurationService fieldMappingConfigurationService;

    @Autowired
    public JiraTargetConverter(
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            UpdateSourceFieldModelConverter updateSourceFieldModelConverter,
            FieldMappingConfigurationService fieldMappingConfigurationService) {
        super(jiraAuthenticationContext);
        this.updateSourceFieldModelConverter = updateSourceFieldModelConverter;
        this.fieldMappingConfigurationService = fieldMappingConfigurationService;
    }

    @Override
    public Either<ErrorCollection, JiraTargetRestModel> toTarget(JiraTarget businessModel) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        JiraTargetRestModel restModel = new JiraTargetRestModel();
        // A null instance id goes out as an empty string, and toSource turns an empty string back
        // into null, so the two round-trip as the same value.
        restModel.setInstanceId(Strings.nullToEmpty(businessModel.getInstanceId()));

        // Encodes the selection mode in the ids so that toSource can recover it. EMPTY sends both
        // ids as null. CURRENT_PROJECT sends -1 as the project id and no category. DEFINED, and
        // any other mode, sends the stored ids as they are.
        switch (businessModel.getProjectSelectionMode()) {
            case EMPTY:
                restModel.setProjectId(null);
                restModel.setCategoryId(null);
                break;
            case CURRENT_PROJECT:
                restModel.setProjectId(-1L);
                restModel.setCategoryId(null);
                break;
            case DEFINED:
            default:
                restModel.setProjectId(businessModel.getProjectId());
                restModel.setCategoryId(businessModel.getCategoryId());
                break;
        }
        restModel.setIssueTypeId(businessModel.getIssueTypeId());
        restModel.setLinkId(businessModel.getLinkId());
        restModel.setLinkDirection(businessModel.getLinkDirection());
        // An absent hasLink value is sent as null rather than as false.
        restModel.setHasLink(businessModel.getHasLink().getOrNull());
        restModel.setForceLinkAction(businessModel.isForceLinkAction());

        restModel.setMultiCreation(businessModel.isMultiCreation());
        restModel.setMultiCreationTemplate(businessModel.getMultiCreationTemplate());
        restModel.setMultiCreationSourceId(businessModel.getMultiCreationSourceId());
        restModel.setMultiCreationTargetId(businessModel.getMultiCreationTargetId());

        if (businessModel.getFieldMappingDefinition() != null) {
            restModel.setMappingId(businessModel.getFieldMappingDefinition().getId());
        }
        restModel.setWithoutCreationScreen(businessModel.isWithoutCreationScreen());
        restModel.setCopyAttachments(businessModel.isCopyAttachments());
        restModel.setCopyComments(businessModel.isCopyComments());
        restModel.setCopyConfluenceLinks(businessModel.isCopyConfluenceLinks());
        restModel.setCopyIssueLinks(businessModel.isCopyIssueLinks());
        restModel.setCopyIssueLinkTypes(issueLinkTypesToRest(businessModel.getCopyLinkTypes()));
        restModel.setRedirectToParent(businessModel.isRedirectToParent());

        // Update-source fields go through the converter's inherited overload. resolveErrors
        // receives the shared collection along with that result, so their problems are reported
        // together with this target's.
        restModel.setUpdateSourceFieldIds(resolveErrors(updateSourceFieldModelConverter.toTarget(businessModel.getUpdateSourceFields()), errorCollections));
        restModel.setWatcherFieldIds(copyList(businessModel.getWatchers()));

        restModel.getFieldsVisibility().setProject(businessModel.getFieldsDisplayConfiguration().getProjectDisplay());
        restModel.getFieldsVisibility().setIssueType(businessModel.getFieldsDisplayConfiguration().getIssueTypeDisplay());
        restModel.getFieldsVisibility().setLink(businessModel.getFieldsDisplayConfiguration().getLinkDisplay());

        return toEither(errorCollections, restModel);
    }


    /**
     * True only when both ids are null. A target with just a category still counts as a selection.
     */
    private boolean noSelectedProjects(JiraTargetRestModel restModel) {
        return restModel.getProjectId() == null && restModel.getCategoryId() == null;
    }

    @Override
    public Either<ErrorCollection, JiraTarget> toSource(JiraTargetRestModel restModel) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        JiraTarget model = new JiraTarget();

        // Maps an empty instance id back to null, the inverse of the nullToEmpty step in toTarget.
        model.setInstanceId(Strings.emptyToNull(restModel.getInstanceId()));

        // The order of the checks matters. Both ids null gives EMPTY before -1 is tested, and the
        // null check on the project id comes before it is compared with the long -1. For example,
        // projectId -1 with categoryId 5 becomes CURRENT_PROJECT, and the category is dropped.
        // projectId null with categoryId 7 becomes DEFINED, with a null project id.
        if (noSelectedProjects(restModel)) {
            model.setProjectSelectionMode(ProjectSelectionMode.EMPTY);
        } else if (restModel.getProjectId() != null && restModel.getProjectId() == -1L) {
            model.setProjectSelectionMode(ProjectSelectionMode.CURRENT_PROJECT);
        } else {
            model.setProjectSelectionMode(ProjectSelectionMode.DEFINED);
            model.setProjectId(restModel.getProjectId());
            model.setCategoryId(restModel.getCategoryId());
        }
        model.setIssueTypeId(Strings.emptyToNull(restModel.getIssueTypeId()));
        model.setLinkId(restModel.getLinkId() != null ? restModel.getLinkId() : null);
        model.setLinkDirection(restModel.getLinkDirection());
        model.setForceLinkAction(restModel.isForceLinkAction());

        model.setMultiCreation(restModel.isMultiCreation());
        model.setMultiCreationTemplate(restModel.getMultiCreationTemplate());
        model.setMultiCreationSourceId(restModel.getMultiCreationSourceId());
        model.setMultiCreationTargetId(restModel.getMultiCreationTargetId());

        model.setHasLink(restModel.isHasLink());
        // A null mapping id leaves the target without a field mapping. An unknown id adds the
        // localized "missing mapping" error, and conversion carries on, so every problem is
        // reported at once.
        if (restModel.getMappingId() != null) {
            Option<FieldMappingDefinition> fieldMappingDefinitionsResult = fieldMappingConfigurationService.getFieldMappingDefinitionById(restModel.getMappingId());
            if (fieldMappingDefinitionsResult.isEmpty()) {
                errorCollections.addErrorMessage(getI18nHelperText("exocet.admin.validation.operation.missing.mapping"));
            } else {
                model.setFieldMappingDefinition(fieldMappingDefinitionsResult.get());
            }
        }

        model.setIsWithoutCreationScreen(restModel.isWithoutCreationScreen());
        model.setIsCopyAttachments(restModel.isCopyAttachments());
        model.setIsCopyComments(restModel.isCopyComments());
        model.setCopyConfluenceLinks(restModel.isCopyConfluenceLinks());
        model.setCopyIssueLinks(restModel.isCopyIssueLinks());
        model.setCopyLinkTypes(issueLinkTypesToSource(restModel.getCopyIssueLinkTypes()));
        model.setIsRedirectToParent(restModel.isRedirectToParent());
        model.setUpdateSourceFields(resolveErrors(updateSourceFieldModelConverter.toSource(restModel.getUpdateSourceFieldIds()), errorCollections));
        model.setWatchers(copyList(restModel.getWatcherFieldIds()));
        model.getFieldsDisplayConfiguration().setProjectDisplay(restModel.getFieldsVisibility().getProject());
        model.getFieldsDisplayConfiguration().setIssueTypeDisplay(restModel.getFieldsVisibility().getIssueType());
        model.getFieldsDisplayConfiguration().setLinkDisplay(restModel.getFieldsVisibility().getLink());

        return toEither(errorCollections, model);
    }

    /**
     * Splits each REST entry at underscores, taking the first piece as the link id and the second
     * as the direction. Any further pieces are ignored, and an entry without an underscore cannot
     * be split into two pieces. A null list yields an empty list. The name field of each entity is
     * left null.
     */
    private List<JiraInwardOutwardLinkEntity> issueLinkTypesToSource(List<String> links) {
        List<JiraInwardOutwardLinkEntity> result = new ArrayList<>();
        if (links == null)
            return result;
        for (String linkId : links) {

            String id = linkId.split("_")[0];
            String direction = linkId.split("_")[1];

            JiraInwardOutwardLinkEntity update = new JiraInwardOutwardLinkEntity(id, null, direction);

            // An "all" id replaces everything else. Entries before and after it are discarded, and
            // a one-element, fixed-size list holding only that entry is returned. For example,
            // ["10000_inward", "all_outward", "10001_inward"] gives just the all/outward entity.
            if ("all".equals(id)) {
                return Arrays.asList(update);
            }
            result.add(update);

        }

        return result;
    }


    /**
     * Inverse of issueLinkTypesToSource: each entity becomes id + "_" + direction, so id "10000"
     * with direction "inward" becomes "10000_inward". The list must be non-null, and a null id or
     * direction is written as the text "null".
     */
    private List<String> issueLinkTypesToRest(List<JiraInwardOutwardLinkEntity> linkEntity) {
        List<String> list = new ArrayList<String>();

        for (JiraInwardOutwardLinkEntity entity : linkEntity) {
            String id = entity.getId();
            String direction = entity.getDirection();

            list.add(id + "_" + direction);
        }

        return list;
    }
}
