/*
 * Converts a Confluence page mapping definition between its model and backup form, including its
 * label mappings and its title and body mappings. The public toSource and toTarget copy the plain
 * fields and delegate title and body to private overloads of the same names, chosen by parameter
 * type. Errors from those overloads are collected in one shared collection. The model's field
 * cases use mode FIELD, while the backup names them after fixed fields, SUMMARY and DESCRIPTION,
 * so no other source field id survives a round trip.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMappingMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMappingMode;
import com.dalralix.jira.plugins.exocet.service.backup.model.BodyMappingBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.BodyMappingModeBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.LabelMappingBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.PageMappingDefinitionBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.TitleMappingBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.TitleMappingModeBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class PageMappingDefinitionBackupConverter extends BiDiObjectMapper<PageMappingDefinition, PageMappingDefinitionBackup> {

    private final PageMappingBackupConverter pageMappingBackupConverter;

    /**
     * The i18n helper goes only to the page mapping converter; the missing-mode errors raised in
     * this class are fixed English text.
     */
    public PageMappingDefinitionBackupConverter(I18nHelper i18nHelper) {
        pageMappingBackupConverter = new PageMappingBackupConverter(i18nHelper);
    }

    @Override
    public Either<ErrorCollection, PageMappingDefinition> toSource(PageMappingDefinitionBackup target) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        PageMappingDefinition model = new PageMappingDefinition();
        model.setId(target.getId());
        model.setName(target.getName());
        model.setDescription(target.getDescription());
        model.setLabels(target.getLabelsToFilter());
        model.setTargetInstanceId(target.getTargetInstanceId());
        model.setCopyIssueAttachments(target.getCopyIssueAttachments());
        // getLabelMapping() is dereferenced without a check, so a backup must carry a label
        // mapping object.
        model.setLabelFieldMappings(target.getLabelMapping().getFieldMapping());
        model.setLabelFreeMappings(target.getLabelMapping().getFreeMapping());
        // The overload taking BodyMappingBackup is picked by the argument type of
        // getBodyMapping().
        model.setBodyMapping(resolveErrors(toSource(target.getBodyMapping()), errorCollection));
        model.setTitleMapping(resolveErrors(toSource(target.getTitleMapping()), errorCollection));

        return errorCollection.toResult(model);
    }

    private Either<ErrorCollection, BodyMapping> toSource(BodyMappingBackup backup) {
        // A missing body mapping is not treated as an error; null is returned instead of an
        // Either.
        if (backup == null) {
            return null;
        }

        BodyMapping bodyMapping = new BodyMapping();

        if (backup.getMode() == null) {
            // A body mapping that exists but has no mode is returned as a Left, whereas export
            // fills a null mode with FIELD.
            return ExocetErrorCollection.error("Missing mapping type in Confluence body mapping backup.").toLeft();
        }

        switch (backup.getMode()) {
            case PAGE:
                bodyMapping.setMode(BodyMappingMode.PAGE);
                bodyMapping.setPageId(backup.getPageId());
                bodyMapping.setReplacementMacroName(backup.getMacroName());
                break;
            case TEXT:
                bodyMapping.setMode(BodyMappingMode.TEXT);
                bodyMapping.setContent(backup.getText());
                break;
            // DESCRIPTION, and any backup mode without its own case, becomes a field mapping fixed
            // to the issue description; for example, a DESCRIPTION backup gives mode FIELD with
            // source field id description.
            case DESCRIPTION:
            default:
                // Any other mode maps the issue description.
                bodyMapping.setMode(BodyMappingMode.FIELD);
                bodyMapping.setSourceFieldId("description");
        }

        return Either.<ErrorCollection, BodyMapping> right(bodyMapping);
    }

    private <T> T getOrDefault(T value, T defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    private Either<ErrorCollection, TitleMapping> toSource(TitleMappingBackup backup) {
        if (backup == null) {
            return null;
        }

        TitleMapping mapping = new TitleMapping();

        if (backup.getMode() == null) {
            // As with the body, a title mapping without a mode is returned as a Left with a fixed
            // message.
            return ExocetErrorCollection.error("Missing mapping type in Confluence title mapping backup.").toLeft();
        }

        switch (backup.getMode()) {
            case TEXT:
                mapping.setMode(TitleMappingMode.TEXT);
                mapping.setContent(backup.getText());
                break;
            // SUMMARY and any other backup mode map to the issue summary field.
            case SUMMARY:
            default:
                // Any other mode maps the issue summary.
                mapping.setMode(TitleMappingMode.FIELD);
                mapping.setSourceFieldId("summary");
                break;
        }

        return Either.<ErrorCollection, TitleMapping> right(mapping);
    }

    @Override
    public Either<ErrorCollection, PageMappingDefinitionBackup> toTarget(PageMappingDefinition source) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        PageMappingDefinitionBackup model = new PageMappingDefinitionBackup();
        model.setId(source.getId());
        model.setName(source.getName());
        model.setDescription(source.getDescription());
        model.setLabelsToFilter(source.getLabels());
        model.setTargetInstanceId(source.getTargetInstanceId());
        model.setCopyIssueAttachments(source.getCopyIssueAttachments());

        LabelMappingBackup labelMapping = new LabelMappingBackup();
        labelMapping.setFieldMapping(source.getLabelFieldMappings());
        labelMapping.setFreeMapping(source.getLabelFreeMappings());

        model.setLabelMapping(labelMapping);

        // Each private toTarget overload returns null for a missing mapping, as the restore
        // overloads do.
        model.setTitleMapping(resolveErrors(toTarget(source.getTitleMapping()), errorCollection));

        model.setBodyMapping(resolveErrors(toTarget(source.getBodyMapping()), errorCollection));

        return errorCollection.toResult(model);
    }

    private Either<ErrorCollection, TitleMappingBackup> toTarget(TitleMapping titleMapping) {
        if (titleMapping == null) {
            return null;
        }

        TitleMappingBackup backup = new TitleMappingBackup();

        TitleMappingMode type = titleMapping.getMode();
        if (type == null) {
            // A title mapping without a mode is exported as a field mapping, which restore reads
            // back as the summary field.
            type = TitleMappingMode.FIELD;
        }

        switch (type) {
            case TEXT:
                backup.setMode(TitleMappingModeBackup.TEXT);
                backup.setText(titleMapping.getContent());
                break;
            case FIELD:
            default:
                // Only the mode is written for field mappings and the model's source field id is
                // dropped, so a title mapped from another field restores as summary.
                backup.setMode(TitleMappingModeBackup.SUMMARY);
                break;
        }

        return Either.<ErrorCollection, TitleMappingBackup> right(backup);
    }

    private Either<ErrorCollection, BodyMappingBackup> toTarget(BodyMapping bodyMapping) {
        if (bodyMapping == null) {
            return null;
        }

        BodyMappingBackup backup = new BodyMappingBackup();

        BodyMappingMode type = bodyMapping.getMode();
        if (type == null) {
            type = BodyMappingMode.FIELD;
        }

        switch (type) {
            case PAGE:
                backup.setMode(BodyMappingModeBackup.PAGE);
                // Page mode keeps the page id and the replacement macro name; text mode keeps only
                // the content.
                backup.setPageId(bodyMapping.getPageId());
                backup.setMacroName(bodyMapping.getReplacementMacroName());
                break;
            case TEXT:
                backup.setMode(BodyMappingModeBackup.TEXT);
                backup.setText(bodyMapping.getContent());
                break;
            case FIELD:
            default:
                // Field mappings, including those with a null mode, are stored as DESCRIPTION
                // without their source field id.
                backup.setMode(BodyMappingModeBackup.DESCRIPTION);
        }
        return Either.<ErrorCollection, BodyMappingBackup> right(backup);
    }
}
