/*
 * Converts a synchronisation between its configuration model and backup form. Scalar settings are
 * copied as they are, and the link type selector goes through its own sub-converter. The two mode
 * enums are stored as their names, and the field mapping definition is stored as its id. On
 * restore that id is looked up through the field mapping configuration service, so the definition
 * must already exist there. If it does not, an error is reported and the rest of the
 * synchronisation is still built.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.AttachmentSyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.backup.model.SynchronisationBackup;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

/**
 * Synchronisations backup converter.
 */
public class SynchronisationsBackupConverter extends BiDiObjectMapper<Synchronisation, SynchronisationBackup> {

    /** Field mapping configuration service. */
    private final FieldMappingConfigurationService fieldMappingConfigurationService;

    /** I18n helper. */
    private final I18nHelper i18nHelper;

    /** Converter for link types. */
    private final LinkTypeBackupConverter linkTypeBackupConverter;

    /**
     * Constructor.
     *
     * @param fieldMappingConfigurationService
     *            field mapping configuration service.
     * @param i18nHelper
     *            i18n helper.
     */
    public SynchronisationsBackupConverter(FieldMappingConfigurationService fieldMappingConfigurationService, I18nHelper i18nHelper) {
        // The service is used only on restore, to resolve a stored mapping id back to its
        // definition.
        this.fieldMappingConfigurationService = fieldMappingConfigurationService;
        this.i18nHelper = i18nHelper;
        // The link type converter takes no arguments, so it is created here rather than passed in.
        linkTypeBackupConverter = new LinkTypeBackupConverter();
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, Synchronisation> toSource(SynchronisationBackup backup) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        Synchronisation synchronisation = new Synchronisation();
        synchronisation.setId(backup.getId());
        synchronisation.setName(backup.getName());

        synchronisation.setLabels(backup.getLabelsToFilter());
        synchronisation.setActive(backup.isActive());
        synchronisation.setInstanceId(backup.getInstanceId());

        synchronisation.setSynchroniseComments(backup.isSynchroniseComments());

        synchronisation.setSyncOnlyPublicComments(backup.isSyncOnlyPublicComments());

        String commentVisibility = backup.getCommentVisibility();
        if (commentVisibility != null) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
            // anything else; a null visibility leaves the model's default in place.
            synchronisation.setCommentVisibilitySyncMode(CommentVisibilitySyncMode.valueOf(commentVisibility));
        }

        synchronisation.setCommentAuthor(backup.getCommentAuthor());

        synchronisation.setSynchroniseIssueType(backup.isSynchroniseIssueType());
        synchronisation.setPropagate(backup.isPropagate());

        synchronisation.setSourceJql(backup.getSourceJql());
        synchronisation.setTargetJql(backup.getTargetJql());

        // The selector result goes through resolveErrors with the shared collection, like the
        // other nested conversions.
        synchronisation.setLinkTypeSelector(resolveErrors(linkTypeBackupConverter.toSource(backup.getLinkTypeSelector()), errorCollection));

        if (backup.getAttachmentSyncMode() != null) {
            synchronisation.setAttachmentSyncMode(AttachmentSyncMode.valueOf(backup.getAttachmentSyncMode()));
        } else {
            // A missing attachment mode restores as NONE, and export also writes NONE for a null
            // mode, so null and NONE cannot be told apart after a round trip.
            synchronisation.setAttachmentSyncMode(AttachmentSyncMode.NONE);
        }

        if (backup.getMappingId() != null) {
            // Only the id is stored in the backup, so the definition is fetched from the current
            // field mapping configuration; for example, id 7 must exist there when this runs.
            Option<FieldMappingDefinition> fieldMappingDefinitionById = fieldMappingConfigurationService.getFieldMappingDefinitionById(backup.getMappingId());
            if (fieldMappingDefinitionById.isEmpty()) {
                // The missing id is put into the message, and the synchronisation is still
                // returned, just without a field mapping definition.
                errorCollection.addErrorMessage(i18nHelper.getText("exocet.restore.synchronisation.mapping.missing", backup.getMappingId()));
            } else {
                synchronisation.setFieldMappingDefinition(fieldMappingDefinitionById.get());
            }
        }

        return errorCollection.toResult(synchronisation);
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, SynchronisationBackup> toTarget(Synchronisation model) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        SynchronisationBackup backup = new SynchronisationBackup();
        backup.setId(model.getId());
        backup.setName(model.getName());
        backup.setLabelsToFilter(model.getLabels());
        backup.setActive(model.isActive());
        backup.setInstanceId(model.getInstanceId());

        backup.setSourceJql(model.getSourceJql());
        backup.setTargetJql(model.getTargetJql());

        backup.setLinkTypeSelector(resolveErrors(linkTypeBackupConverter.toTarget(model.getLinkTypeSelector()), errorCollection));

        if (model.getAttachmentSyncMode() != null) {
            backup.setAttachmentSyncMode(model.getAttachmentSyncMode().name());
        } else {
            backup.setAttachmentSyncMode(AttachmentSyncMode.NONE.name());
        }

        if (model.getFieldMappingDefinition() != null) {
            // Only the definition's id is exported; its content is not part of this backup.
            backup.setMappingId(model.getFieldMappingDefinition().getId());
        }

        backup.setSynchroniseIssueType(model.isSynchroniseIssueType());
        backup.setPropagate(model.isPropagate());

        backup.setSynchroniseComments(model.isSynchroniseComments());
        backup.setSyncOnlyPublicComments(model.isSyncOnlyPublicComments());

        if (model.getCommentVisibilitySyncMode() != null) {
            backup.setCommentVisibility(model.getCommentVisibilitySyncMode().name());
        } else {
            // Unlike the attachment mode, a null comment visibility stays null, so restore skips
            // it and no default is chosen here.
            backup.setCommentVisibility(null);
        }

        backup.setCommentAuthor(model.getCommentAuthor());

        return errorCollection.toResult(backup);
    }
}
