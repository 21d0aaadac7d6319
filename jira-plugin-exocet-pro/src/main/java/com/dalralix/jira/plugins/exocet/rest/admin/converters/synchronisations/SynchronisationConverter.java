/*
 * Converts a synchronisation between its stored model and its REST model. Most settings are copied
 * one to one. The link type selector goes through the injected LinkTypeConverter with the shared
 * error collection. The field mapping is an id on the REST side but a full definition on the
 * stored side. Outbound, the id is read off the stored definition. Inbound, the id is looked up
 * through FieldMappingConfigurationService, and a failed lookup counts as an error only when an
 * instance id is filled in. toEither then builds the result from the collected errors and the
 * model.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.synchronisations;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.LinkTypeConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.synchronisations.SynchronisationRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationConverter extends ModelConverter<Synchronisation, SynchronisationRestModel> {

    /**
     * Only toSource uses this service, to turn the REST mapping id back into a full definition.
     */
    private final FieldMappingConfigurationService fieldMappingConfigurationService;
    private final LinkTypeConverter linkTypeConverter;

    @Autowired
    public SynchronisationConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                    FieldMappingConfigurationService fieldMappingConfigurationService,
                                    LinkTypeConverter linkTypeConverter) {
        super(jiraAuthenticationContext);
        this.fieldMappingConfigurationService = fieldMappingConfigurationService;
        this.linkTypeConverter = linkTypeConverter;
    }

    @Override
    public Either<ErrorCollection, SynchronisationRestModel> toTarget(Synchronisation businessModel) {
        final ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        final SynchronisationRestModel restModel = new SynchronisationRestModel();
        restModel.setId(businessModel.getId());
        restModel.setName(businessModel.getName());

        // Stored labels become the REST labelsToFilter list, and toSource copies them back the
        // same way.
        restModel.setLabelsToFilter(businessModel.getLabels());
        restModel.setLinkTypeSelector(resolveErrors(this.linkTypeConverter.toTarget(businessModel.getLinkTypeSelector()), errorCollections));

        restModel.setSourceJql(businessModel.getSourceJql());
        restModel.setTargetJql(businessModel.getTargetJql());

        restModel.setActive(businessModel.isActive());

        restModel.setInstanceId(businessModel.getInstanceId());
        restModel.setPropagate(businessModel.isPropagate());
        restModel.setSynchroniseComments(businessModel.isSynchroniseComments());
        restModel.setSyncOnlyPublicComments(businessModel.isSyncOnlyPublicComments());
        // The comment visibility mode passes across unchanged, only renamed between
        // getCommentVisibilitySyncMode and commentVisibility.
        restModel.setCommentVisibility(businessModel.getCommentVisibilitySyncMode());
        restModel.setCommentAuthor(businessModel.getCommentAuthor());
        restModel.setSynchroniseIssueType(businessModel.isSynchroniseIssueType());

        final FieldMappingDefinition fieldMappingDefinition = businessModel.getFieldMappingDefinition();
        // A synchronisation with no mapping leaves mappingId unset instead of failing, so outbound
        // conversion never reports a missing mapping.
        if (fieldMappingDefinition != null) {
            restModel.setMappingId(fieldMappingDefinition.getId());
        }

        restModel.setAttachmentSyncMode(businessModel.getAttachmentSyncMode());

        return toEither(errorCollections, restModel);
    }

    @Override
    public Either<ErrorCollection, Synchronisation> toSource(SynchronisationRestModel restModel) {
        final ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        final Synchronisation model = new Synchronisation();
        model.setId(restModel.getId());
        model.setName(restModel.getName());
        model.setLabels(restModel.getLabelsToFilter());
        model.setLinkTypeSelector(resolveErrors(this.linkTypeConverter.toSource(restModel.getLinkTypeSelector()), errorCollections));

        model.setSourceJql(restModel.getSourceJql());
        model.setTargetJql(restModel.getTargetJql());

        model.setActive(restModel.isActive());

        model.setInstanceId(restModel.getInstanceId());
        model.setPropagate(restModel.isPropagate());
        model.setSynchroniseComments(restModel.isSynchroniseComments());
        model.setSyncOnlyPublicComments(restModel.isSyncOnlyPublicComments());
        model.setCommentVisibilitySyncMode(restModel.getCommentVisibility());
        model.setCommentAuthor(restModel.getCommentAuthor());
        model.setSynchroniseIssueType(restModel.isSynchroniseIssueType());

        model.setAttachmentSyncMode(restModel.getAttachmentSyncMode());

        // The lookup runs whatever getMappingId returns. When the Option is empty, the mapping on
        // the new model stays unset.
        Option<FieldMappingDefinition> fieldMappingDefinitionsResult = this.fieldMappingConfigurationService.getFieldMappingDefinitionById(restModel.getMappingId());

        if (!fieldMappingDefinitionsResult.isEmpty()) {
            model.setFieldMappingDefinition(fieldMappingDefinitionsResult.get());
        } else {
            // Only check for a null mapping if a target instance has been selected
            if ((restModel.getInstanceId() != null) && (restModel.getInstanceId().trim().length() > 0)) {
                errorCollections.addErrorMessage(getI18nHelperText("exocet.admin.validation.synchronisation.missing.mapping"));
            }
        }

        // Even after the missing-mapping error, the model built so far goes to toEither together
        // with the errors.
        return toEither(errorCollections, model);
    }

}
