/*
 * Converts a Confluence target configuration between its model and its backup form. On restore,
 * toSource first validates the parent page selection mode, which is the only step that returns an
 * error. It then resolves the stored mapping id through PageMappingConfigurationService and fills
 * field visibility, using EDITABLE for any missing entry. On backup, toTarget always succeeds: it
 * defaults the mode to PAGE and writes EDITABLE visibility when none is configured. I18nHelper
 * supplies the localized error text.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageFieldsVisibility;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;
import com.dalralix.jira.plugins.exocet.service.backup.model.ConfluenceTargetBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.PageFieldsVisibilityBackup;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class ConfluenceTargetBackupConverter extends BiDiObjectMapper<ConfluenceTarget, ConfluenceTargetBackup>
{
    private final PageMappingConfigurationService pageMappingConfigurationService;
    private final I18nHelper i18nHelper;

    public ConfluenceTargetBackupConverter(PageMappingConfigurationService pageMappingConfigurationService, I18nHelper i18nHelper)
    {
        this.pageMappingConfigurationService = pageMappingConfigurationService;
        this.i18nHelper = i18nHelper;
    }

    @Override public Either<ErrorCollection, ConfluenceTarget> toSource(final ConfluenceTargetBackup target)
    {
        final ConfluenceTarget model = new ConfluenceTarget();

        model.setInstanceId(target.getInstanceId());
        // The mode is checked before any other work, so an invalid mode returns its error without
        // the mapping lookup being made.
        final Either<ErrorCollection, ParentPageSelectionMode> parentPageMode = getParentPageMode(target.getMode());
        if (parentPageMode.isLeft())
        {
            return Either.left(parentPageMode.left().get());
        }
        model.setMode(parentPageMode.right().get());
        model.setParentPageId(target.getParentPageId());
        model.setSpaceKey(target.getSpaceKey());
        model.setnFeedFieldId(target.getnFeedFieldId());

        // Only the mapping id is kept in a backup, so the definition has to be looked up again on
        // restore.
        if (target.getMappingId() != null)
        {
            final Option<PageMappingDefinition> mappingById = pageMappingConfigurationService.getPageMappingDefinitionById(target.getMappingId());
            // An id with no matching definition is skipped without an error, and the target is
            // restored with no page mapping definition.
            if (mappingById.isDefined())
            {
                model.setPageMappingDefinition(mappingById.get());
            }
        }

        // This calls the private toSource(PageFieldsVisibilityBackup) overload, selected by
        // argument type.
        model.setFieldsVisibility(toSource(target.getPageFieldsVisibility()));

        return Either.right(model);
    }

    private Either<ErrorCollection, ParentPageSelectionMode> getParentPageMode(String mode)
    {
        // A backup with no mode restores as PAGE, the same default that toTarget writes when the
        // model's mode is null.
        if (mode == null)
        {
            return Either.right(ParentPageSelectionMode.PAGE);
        }
        else
        {
            final ParentPageSelectionMode result;
            try
            {
                // valueOf needs the exact constant name. For example, "PAGE" parses, but "page"
                // throws IllegalArgumentException and is turned into a localized error.
                result = ParentPageSelectionMode.valueOf(mode);
            }
            catch (IllegalArgumentException e)
            {
                return ExocetErrorCollection.error(getText("exocet.restore.jira.target.parent.page.selection.invalid")).toLeft();
            }

            return Either.right(result);
        }
    }

    private PageFieldsVisibility toSource(PageFieldsVisibilityBackup pageVisibilityConfig)
    {
        PageFieldsVisibility visibility = new PageFieldsVisibility();
        // When the backup has no visibility block, the new PageFieldsVisibility is returned
        // without either display option being set here.
        if (pageVisibilityConfig != null)
        {
            // Each option that is present but null falls back to EDITABLE on its own, so a block
            // that names only the space keeps an editable parent page.
            visibility.setSpaceDisplay(toDefault(pageVisibilityConfig.getSpace(), FieldDisplayOption.EDITABLE));
            visibility.setParentPageDisplay(toDefault(pageVisibilityConfig.getParentPage(), FieldDisplayOption.EDITABLE));
        }
        return visibility;
    }

    /**
     * Returns option unless it is null, in which case it returns defaultValue.
     */
    private FieldDisplayOption toDefault(FieldDisplayOption option, FieldDisplayOption defaultValue)
    {
        if (option != null)
        {
            return option;
        }
        return defaultValue;
    }

    @Override public Either<ErrorCollection, ConfluenceTargetBackup> toTarget(final ConfluenceTarget target)
    {
        final ConfluenceTargetBackup backup = new ConfluenceTargetBackup();
        backup.setInstanceId(target.getInstanceId() == null ? null : target.getInstanceId());
        // A null mode is written as PAGE, so every backup records an explicit mode name.
        if (target.getMode() != null)
        {
            backup.setMode(target.getMode().name());
        }
        else
        {
            backup.setMode(ParentPageSelectionMode.PAGE.name());
        }
        backup.setParentPageId(target.getParentPageId());
        backup.setSpaceKey(target.getSpaceKey());
        // Only the mapping's id is written; toSource resolves it back to a definition through the
        // service.
        if (target.getPageMappingDefinition() != null)
        {
            backup.setMappingId(target.getPageMappingDefinition().getId());
        }
        backup.setPageFieldsVisibility(toTarget(target.getFieldsDisplayConfiguration()));
        backup.setnFeedFieldId(target.getnFeedFieldId());
        return Either.right(backup);
    }

    /**
     * Converts the model's visibility into the backup form, writing EDITABLE for both fields when
     * the model has none.
     */
    private PageFieldsVisibilityBackup toTarget(PageFieldsVisibility pageVisibilityConfig)
    {
        PageFieldsVisibilityBackup config = new PageFieldsVisibilityBackup();

        if (pageVisibilityConfig != null)
        {
            // Non-null configurations are copied as they are, null fields included; toSource turns
            // those nulls into EDITABLE on restore.
            config.setSpace(pageVisibilityConfig.getSpaceDisplay());
            config.setParentPage(pageVisibilityConfig.getParentPageDisplay());
        }
        else
        {
            config.setSpace(FieldDisplayOption.EDITABLE);
            config.setParentPage(FieldDisplayOption.EDITABLE);
        }
        return config;
    }

    protected String getText(final String key)
    {
        return i18nHelper.getText(key);
    }
}
