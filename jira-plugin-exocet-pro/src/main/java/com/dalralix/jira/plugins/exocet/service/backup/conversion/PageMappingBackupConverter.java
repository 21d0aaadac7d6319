/*
 * Converts a single Confluence page field mapping between its model and backup form. The backup
 * keeps either a source field or a script. Restore builds a field-to-page mapping from a non-blank
 * source field and an advanced script mapping otherwise. Export writes only the member that
 * matches the model's class.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedPageMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToPageMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMapping;
import com.dalralix.jira.plugins.exocet.service.backup.model.PageMappingBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

/**
 * Page mapping backup converter.
 */
public class PageMappingBackupConverter extends BiDiObjectMapper<PageMapping, PageMappingBackup> {

    /** I18n helper. */
    private final I18nHelper i18nHelper;

    /**
     * Constructor.
     *
     * @param i18nHelper
     *            i18n helper.
     */
    public PageMappingBackupConverter(I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    protected String getText(String key) {
        return i18nHelper.getText(key);
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, PageMapping> toSource(PageMappingBackup target) {
        PageMapping model = null;
        // Null and blank source fields are treated alike after trimming, so "  " selects the
        // script branch.
        String sourceId = Strings.nullToEmpty(target.getSourceField()).trim();
        if (sourceId.length() > 0) {
            if (Strings.nullToEmpty(target.getScript()).trim().length() != 0) {
                // A backup naming both a source field and a non-blank script is returned straight
                // away as a Left, with no model built.
                return ExocetErrorCollection.error(getText("exocet.restore.field.script.and.source")).toLeft();
            }
            model = new FieldToPageMapping(Strings.nullToEmpty(target.getTargetField()).trim(), sourceId);
        } else {
            // Only the target field is trimmed here; the script is kept as written, with null
            // turned into an empty string.
            model = new AdvancedPageMapping(Strings.nullToEmpty(target.getTargetField()).trim(), Strings.nullToEmpty(target.getScript()));
        }

        return Either.<ErrorCollection, PageMapping> right(model);
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, PageMappingBackup> toTarget(PageMapping source) {
        PageMappingBackup backup = new PageMappingBackup();
        backup.setTargetField(source.getTargetFieldId());
        if (source instanceof AdvancedPageMapping) {
            backup.setScript(((AdvancedPageMapping) source).getVelocityContent());
        } else {
            // Any mapping that is not advanced is cast to FieldToPageMapping, so exactly one of
            // script and source field is set and restore takes the same branch.
            backup.setSourceField(((FieldToPageMapping) source).getSourceFieldId());
        }

        return Either.<ErrorCollection, PageMappingBackup> right(backup);
    }
}
