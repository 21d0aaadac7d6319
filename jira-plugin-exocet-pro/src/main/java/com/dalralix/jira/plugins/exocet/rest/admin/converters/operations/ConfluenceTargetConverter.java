/*
 * Maps a Confluence target between its stored form and its REST form, in both directions. Both
 * directions use the parent-page selection mode to decide which location fields to copy: the feed
 * field for NFEED, the parent page and space otherwise. The page mapping is held as a full
 * definition in storage but only as its id over REST, so reading from REST looks the id up through
 * PageMappingConfigurationService. That lookup is the only step that can add a validation error.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ConfluenceTargetRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceTargetConverter extends ModelConverter<ConfluenceTarget, ConfluenceTargetRestModel> {

    private final PageMappingConfigurationService pageMappingConfigurationService;

    @Autowired
    public ConfluenceTargetConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                     PageMappingConfigurationService pageMappingConfigurationService) {
        super(jiraAuthenticationContext);

        this.pageMappingConfigurationService = pageMappingConfigurationService;
    }

    /**
     * Never fails: the result is always a Right. The mapping id is only set when a page mapping
     * definition is attached, otherwise it keeps the REST model's own default.
     */
    @Override
    public Either<ErrorCollection, ConfluenceTargetRestModel> toTarget(ConfluenceTarget businessModel) {
        ConfluenceTargetRestModel restModel = new ConfluenceTargetRestModel();
        restModel.setInstanceId(businessModel.getInstanceId());
        restModel.setParentPageSelection(toRest(businessModel));
        if (businessModel.getPageMappingDefinition() != null) {
            restModel.setMappingId(businessModel.getPageMappingDefinition().getId());
        }

        restModel.getFieldsVisibility().setSpace(businessModel.getFieldsDisplayConfiguration().getSpaceDisplay());
        restModel.getFieldsVisibility().setParentPage(businessModel.getFieldsDisplayConfiguration().getParentPageDisplay());
        restModel.setUpdatePage(businessModel.isUpdatePage());
        restModel.setNotifyWatchers(businessModel.isNotifyWatchers());
        restModel.setUpdateComment(businessModel.getUpdateComment());
        return Either.right(restModel);
    }

    /**
     * Fills only the fields that matter for the target's mode, so the REST side never receives
     * stale values from the other mode. With NFEED only the feed field id is copied. Every other
     * mode copies the parent page id and space key. The mode must be non-null, because a switch on
     * a null enum throws NullPointerException.
     */
    private ParentPageSelectionRestModel toRest(ConfluenceTarget confluenceTarget) {
        ParentPageSelectionRestModel model = new ParentPageSelectionRestModel();
        ParentPageSelectionMode mode = confluenceTarget.getMode();
        switch (mode) {
            case NFEED:
                model.setnFeedFieldId(confluenceTarget.getnFeedFieldId());
                break;
            default:
                model.setParentPageId(confluenceTarget.getParentPageId());
                model.setSpaceKey(confluenceTarget.getSpaceKey());
                break;
        }
        model.setMode(mode);
        return model;
    }

    /**
     * Mirrors toRest: NFEED keeps only the feed field id, and any other mode keeps the parent page
     * id and space key. The parent page selection and its mode must be present.
     */
    @Override
    public Either<ErrorCollection, ConfluenceTarget> toSource(ConfluenceTargetRestModel restModel) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        ConfluenceTarget model = new ConfluenceTarget();
        model.setInstanceId(restModel.getInstanceId());

        ParentPageSelectionRestModel parentPageSelection = restModel.getParentPageSelection();
        ParentPageSelectionMode parentPageSelectionMode = parentPageSelection.getMode();
        switch (parentPageSelectionMode) {
            case NFEED:
                model.setnFeedFieldId(parentPageSelection.getnFeedFieldId());
                break;
            default:
                model.setParentPageId(parentPageSelection.getParentPageId());
                model.setSpaceKey(parentPageSelection.getSpaceKey());
                break;
        }
        model.setMode(parentPageSelectionMode);

        // A null mapping id means no mapping is attached, and no lookup is made. An id that the
        // service cannot resolve adds a localized "missing mapping" message. The rest of the model
        // is still built, and the collected errors and the model go to toEither together.
        if (restModel.getMappingId() != null) {
            Option<PageMappingDefinition> result = pageMappingConfigurationService.getPageMappingDefinitionById(restModel.getMappingId());
            if (result.isEmpty()) {
                errorCollections.addErrorMessage(getI18nHelperText("exocet.admin.validation.operation.missing.mapping"));
            } else {
                model.setPageMappingDefinition(result.get());
            }
        }
        model.getFieldsDisplayConfiguration().setSpaceDisplay(restModel.getFieldsVisibility().getSpace());
        model.getFieldsDisplayConfiguration().setParentPageDisplay(restModel.getFieldsVisibility().getParentPage());
        model.setUpdatePage(restModel.isUpdatePage());
        model.setNotifyWatchers(restModel.isNotifyWatchers());
        model.setUpdateComment(restModel.getUpdateComment());
        return toEither(errorCollections, model);
    }


}
