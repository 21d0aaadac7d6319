/*
 * Converts a single operation between its configuration model and backup form, delegating
 * activation, target and label definitions to sub-converters built in the constructor. Each
 * direction fills a new object field by field and passes every nested conversion result through
 * resolveErrors with one shared error collection. It ends with a single toResult call on that
 * collection. A stored operation has a Jira or a Confluence target: restore picks the
 * sub-converter from whichever backup field is set, and export writes the field matching the
 * target's class.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.backup.model.OperationBackup;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

/**
 * Operations backup converter.
 */
public class OperationsBackupConverter extends BiDiObjectMapper<Operation, OperationBackup> {

    /** Activation backup converter. */
    private final ActivationBackupConverter activationBackupConverter;

    /** Jira target backup converter. */
    private final JiraTargetBackupConverter jiraTargetBackupConverter;

    /** Confluence target backup converter. */
    private final ConfluenceTargetBackupConverter confluenceTargetBackupConverter;

    /**
     * Converts between the operation's label definitions and their backup form; unlike the other
     * sub-converters it takes no i18n helper.
     */
    private final LabelBackupConverter labelBackupConverter;

    /** I18n helper. */
    private final I18nHelper i18nHelper;

    /**
     * Constructor.
     *
     * @param fieldMappingConfigurationService
     *            field mapping configuration service.
     * @param pageMappingConfigurationService
     *            page mapping configuration service.
     * @param i18nHelper
     *            i18n helper.
     */
    public OperationsBackupConverter(FieldMappingConfigurationService fieldMappingConfigurationService, PageMappingConfigurationService pageMappingConfigurationService,
            I18nHelper i18nHelper) {
        // The same i18n helper is shared with the activation and both target sub-converters, and
        // the Jira and Confluence target converters also receive the mapping service each one
        // needs.
        this.i18nHelper = i18nHelper;
        activationBackupConverter = new ActivationBackupConverter(i18nHelper);
        jiraTargetBackupConverter = new JiraTargetBackupConverter(fieldMappingConfigurationService, i18nHelper);
        confluenceTargetBackupConverter = new ConfluenceTargetBackupConverter(pageMappingConfigurationService, i18nHelper);
        labelBackupConverter = new LabelBackupConverter();
    }

    /**
     * Resolves an i18n key to a message for the restore errors raised in this class.
     */
    protected String getText(String key) {
        return i18nHelper.getText(key);
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, Operation> toSource(OperationBackup backup) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();

        // Create operation.
        Operation model = new Operation();

        // Fill data.
        if (backup.getReferenceId() != null) {
            // The backup's own referenceId wins, and a backup without one falls back to its id;
            // for example, id 12 with a null referenceId gives referenceId 12. The backup id is
            // not copied to the model's id.
            model.setReferenceId(backup.getReferenceId());
        } else {
            model.setReferenceId(backup.getId());
        }
        model.setName(backup.getName());
        // labelsToFilter carries the operation's label filter, which is separate from the label
        // definitions converted further down.
        model.setLabels(backup.getLabelsToFilter());

        model.setWeight(backup.getWeight());
        model.getDisplayConfiguration().setIsDisplayedInButton(backup.isDisplayedInButton());
        model.getDisplayConfiguration().setIsDisplayedInIssueOperation(backup.isDisplayedInMenu());

        // Process activation.
        model.setActivationConfiguration(resolveErrors(activationBackupConverter.toSource(backup.getActivation()), errorCollections));

        // Process target.
        if (backup.getJiraTarget() != null) {
            // Jira is checked first, so a backup holding both targets restores only the Jira one.
            model.setTarget(resolveErrors(this.jiraTargetBackupConverter.toSource(backup.getJiraTarget()), errorCollections));
        } else if (backup.getConfluenceTarget() != null) {
            model.setTarget(resolveErrors(this.confluenceTargetBackupConverter.toSource(backup.getConfluenceTarget()), errorCollections));
        } else {
            // A missing target is recorded as an error but conversion continues, so activation and
            // label errors are still collected alongside it.
            errorCollections.addErrorMessage(getText("exocet.restore.operation.target.missing"));
        }

        model.setLabelDefinitions(resolveErrors(labelBackupConverter.toSource(backup.getLabels()), errorCollections));

        return errorCollections.toResult(model);
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, OperationBackup> toTarget(Operation model) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();

        // Create backup.
        OperationBackup backup = new OperationBackup();

        // Fill data.
        backup.setId(model.getId());
        // Both id and referenceId are written, which lets restore fall back to id when referenceId
        // is absent.
        backup.setReferenceId(model.getReferenceId());
        backup.setName(model.getName());
        backup.setLabelsToFilter(model.getLabels());
        backup.setWeight(model.getWeight());
        backup.setDisplayedInButton(model.getDisplayConfiguration().isDisplayedInButton());
        backup.setDisplayedInMenu(model.getDisplayConfiguration().isDisplayedInIssueOperation());

        // Convert activation.
        backup.setActivation(resolveErrors(activationBackupConverter.toTarget(model.getActivationConfiguration()), errorCollections));

        // Convert target.
        if (model.getTarget() instanceof JiraTarget) {
            backup.setJiraTarget(resolveErrors(this.jiraTargetBackupConverter.toTarget((JiraTarget) model.getTarget()), errorCollections));
        } else if (model.getTarget() != null) {
            // Any non-null target that is not a JiraTarget is cast to ConfluenceTarget. A null
            // target leaves both backup target fields empty, which restore then reports as a
            // missing target.
            backup.setConfluenceTarget(resolveErrors(this.confluenceTargetBackupConverter.toTarget((ConfluenceTarget) model.getTarget()), errorCollections));
        }

        backup.setLabels(resolveErrors(labelBackupConverter.toTarget(model.getLabelDefinitions()), errorCollections));

        return errorCollections.toResult(backup);
    }
}
