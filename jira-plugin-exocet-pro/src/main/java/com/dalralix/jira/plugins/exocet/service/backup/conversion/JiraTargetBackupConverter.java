/*
 * Converts a Jira target configuration, covering project, issue type, link, copy options,
 * watchers, parent-field updates and field display settings, between model and backup form.
 * Restore rejects a backup with an unknown project selection mode, or with a link id but a missing
 * or unknown link direction, returning a localised error. Export writes a default OUTWARD
 * direction, so its own output passes that link check. The field mapping definition is stored only
 * by id and resolved on restore through FieldMappingConfigurationService. Each nested list is
 * converted by a private helper that turns a null list into an empty one.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.IssueFieldsVisibility;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;
import com.dalralix.jira.plugins.exocet.service.backup.model.IssueFieldsDisplayConfigurationBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.JiraInwardOutwardLinkEntityBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.JiraTargetBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.UpdateParentFieldBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.WatcherBackup;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class JiraTargetBackupConverter extends BiDiObjectMapper<JiraTarget, JiraTargetBackup> {

   /**
    * Used only on restore, to look up a field mapping definition by the id stored in the backup.
    */
   private final FieldMappingConfigurationService fieldMappingConfigurationService;
   private final I18nHelper i18nHelper;

   public JiraTargetBackupConverter(FieldMappingConfigurationService fieldMappingConfigurationService, I18nHelper i18nHelper) {
      this.fieldMappingConfigurationService = fieldMappingConfigurationService;
      this.i18nHelper = i18nHelper;
   }

   /**
    * Resolves a message key through the injected helper; used for every restore error message.
    */
   protected String getText(String key) {
      return i18nHelper.getText(key);
   }

   @Override
   public Either<ErrorCollection, JiraTarget> toSource(JiraTargetBackup backup) {

      // The instance id is copied before the mode is validated; an invalid mode discards this
      // partly filled model.
      JiraTarget model = new JiraTarget();
      model.setInstanceId(backup.getInstanceId());

      try {
         // valueOf needs the exact constant name, case included; a null mode throws
         // NullPointerException, which is caught alongside IllegalArgumentException so both report
         // the same invalid-mode error.
         model.setProjectSelectionMode(ProjectSelectionMode.valueOf(backup.getProjectMode()));
      } catch (IllegalArgumentException | NullPointerException e) {
         return ExocetErrorCollection.error(getText("exocet.restore.jira.target.project.mode.invalid")).toLeft();
      }

      model.setProjectId(backup.getProjectId());
      model.setCategoryId(backup.getCategoryId());
      model.setIssueTypeId(backup.getIssueTypeId());

      // Link settings, including the multi-creation options, are restored only when a link id is
      // present; otherwise they keep the new model's defaults.
      if (backup.getLinkId() != null) {
         //if our jiraTarget has a link defined
         model.setLinkId(backup.getLinkId());
         model.setForceLinkAction(backup.isForceLinkAction());
         model.setMultiCreation(backup.isMultiCreation());
         model.setMultiCreationTemplate(backup.getMultiCreationTemplate());
         model.setMultiCreationSourceId(backup.getMultiCreationSourceId());
         model.setMultiCreationTargetId(backup.getMultiCreationTargetId());

         // A null direction is reported as missing, separately from a name that fails valueOf
         // below, so the two cases give different messages.
         if (backup.getLinkDirection() == null) {
            return ExocetErrorCollection.error(getText("exocet.restore.jira.target.link.direction.missing")).toLeft();
         }

         try {
            model.setLinkDirection(LinkDirection.valueOf(backup.getLinkDirection()));
         } catch (IllegalArgumentException e) {
            return ExocetErrorCollection.error(getText("exocet.restore.jira.target.link.direction.invalid")).toLeft();
         }
      }

      model.setHasLink(backup.isHasLink());
      // If no definition with this id exists, the target is restored without one and no error is
      // raised, so definitions must already be available through the service for the reference to
      // survive a restore.
      if (backup.getMappingId() != null) {
         Option<FieldMappingDefinition> fieldMappingById = fieldMappingConfigurationService.getFieldMappingDefinitionById(backup.getMappingId());
         if (fieldMappingById.isDefined()) {
            model.setFieldMappingDefinition(fieldMappingById.get());
         }
      }
      // The copy and redirect flags are copied one to one, whatever the link settings.
      model.setIsWithoutCreationScreen(backup.isWithoutCreationScreen());
      model.setIsCopyAttachments(backup.isCopyAttachments());
      model.setIsCopyComments(backup.isCopyComments());
      model.setCopyConfluenceLinks(backup.isCopyConfluenceLinks());
      model.setCopyIssueLinks(backup.isCopyIssueLinks());
      model.setCopyLinkTypes(toLinkTypesSource(backup.getCopyLinkTypes()));
      model.setIsRedirectToParent(backup.isRedirectToParent());
      model.setUpdateSourceFields(toParentSource(backup.getUpdateParent()));
      model.setWatchers(toWatchersSource(backup.getWatchers()));
      //backward compatibility
      model.setFieldsVisibility(toSource(backup.getIssueFieldsDisplayConfiguration()));


      return Either.<ErrorCollection, JiraTarget>right(model);
   }

   /**
    * Restores the display settings. An old backup without this block yields a visibility object
    * with nothing set, while a present block fills each missing option with EDITABLE.
    */
   private IssueFieldsVisibility toSource(IssueFieldsDisplayConfigurationBackup issueFieldsDisplayConfiguration) {
      IssueFieldsVisibility visibility = new IssueFieldsVisibility();

      //to keep backward compatibility when we import an old backup, we will set the select any display to Editable
      if(issueFieldsDisplayConfiguration != null){
         visibility.setProjectDisplay(toDefault(issueFieldsDisplayConfiguration.getProjectDisplay(),FieldDisplayOption.EDITABLE));
         visibility.setIssueTypeDisplay(toDefault(issueFieldsDisplayConfiguration.getIssueTypeDisplay(),FieldDisplayOption.EDITABLE));
         visibility.setLinkDisplay(toDefault(issueFieldsDisplayConfiguration.getLinkDisplay(),FieldDisplayOption.EDITABLE));
      }

      return visibility;
   }

   /**
    * Returns option unless it is null, in which case it returns defaultValue; for example, a null
    * link display with EDITABLE as default gives EDITABLE.
    */
   private FieldDisplayOption toDefault(FieldDisplayOption option, FieldDisplayOption defaultValue){
      if(option != null) return option;
      return defaultValue;
   }

   @Override
   public Either<ErrorCollection, JiraTargetBackup> toTarget(JiraTarget source) {

      JiraTargetBackup backup = new JiraTargetBackup();

      backup.setInstanceId(source.getInstanceId());

      // The mode is stored by its constant name, which is what valueOf reads back on restore.
      backup.setProjectMode(source.getProjectSelectionMode().name());
      backup.setProjectId(source.getProjectId());
      backup.setCategoryId(source.getCategoryId());
      backup.setIssueTypeId(source.getIssueTypeId());

      // Mirrors the restore rule: link and multi-creation settings are written only with a link
      // id, and without one the backup leaves them unset.
      if (source.getLinkId() != null) {
         backup.setLinkId(source.getLinkId());
         backup.setForceLinkAction(source.isForceLinkAction());
         backup.setMultiCreation(source.isMultiCreation());
         backup.setMultiCreationTemplate(source.getMultiCreationTemplate());
         backup.setMultiCreationSourceId(source.getMultiCreationSourceId());
         backup.setMultiCreationTargetId(source.getMultiCreationTargetId());

         if (source.getLinkDirection() != null) {
            backup.setLinkDirection(source.getLinkDirection().name());
         } else {
            //no direction set: export OUTWARD so the backup can be restored
            backup.setLinkDirection(LinkDirection.OUTWARD.name());
         }
      }

      backup.setHasLink(source.getHasLink().getOrNull());
      // Only the definition's id is stored; restore looks the definition up again by this id.
      if (source.getFieldMappingDefinition() != null) {
         backup.setMappingId(source.getFieldMappingDefinition().getId());
      }
      backup.setIsWithoutCreationScreen(source.isWithoutCreationScreen());
      backup.setIsCopyAttachments(source.isCopyAttachments());
      backup.setIsCopyComments(source.isCopyComments());
      backup.setCopyConfluenceLinks(source.isCopyConfluenceLinks());
      backup.setCopyIssueLinks(source.isCopyIssueLinks());
      backup.setCopyLinkTypes(toLinkTypesTarget(source.getCopyLinkTypes()));
      backup.setIsRedirectToParent(source.isRedirectToParent());
      backup.setUpdateParent(toParentTarget(source.getUpdateSourceFields()));
      backup.setWatchers(toWatchersTarget(source.getWatchers()));
      // Unlike restore, a missing display configuration is exported as an explicit block with all
      // three options EDITABLE, so re-importing it gives an editable visibility rather than an
      // empty one.
      backup.setIssueFieldsDisplayConfiguration(toTarget(source.getFieldsDisplayConfiguration()));
      return Either.<ErrorCollection, JiraTargetBackup>right(backup);
   }

   private IssueFieldsDisplayConfigurationBackup toTarget(IssueFieldsVisibility fieldsDisplayConfiguration) {
      IssueFieldsDisplayConfigurationBackup config = new IssueFieldsDisplayConfigurationBackup();
      if (fieldsDisplayConfiguration != null) {
         config.setIssueTypeDisplay(fieldsDisplayConfiguration.getIssueTypeDisplay());
         config.setLinkDisplay(fieldsDisplayConfiguration.getLinkDisplay());
         config.setProjectDisplay(fieldsDisplayConfiguration.getProjectDisplay());
      } else {
         //empty config we will set everything to Editable
         config.setIssueTypeDisplay(FieldDisplayOption.EDITABLE);
         config.setLinkDisplay(FieldDisplayOption.EDITABLE);
         config.setProjectDisplay(FieldDisplayOption.EDITABLE);
      }

      return config;
   }

   /**
    * Wraps each watcher string in its own backup record, keeping their order; a null list exports
    * as an empty list.
    */
   private List<WatcherBackup> toWatchersTarget(List<String> watchers) {
      List<WatcherBackup> result = Lists.<WatcherBackup>newArrayList();
      if (watchers == null) {
         return result;
      }
      for (String field : watchers) {
         WatcherBackup backup = new WatcherBackup();
         backup.setWatcher(field);
         result.add(backup);
      }
      return result;
   }

   /**
    * Unwraps watcher records back to plain strings in the same order; null in gives an empty list
    * out, and a record with a null watcher adds a null entry.
    */
   private List<String> toWatchersSource(List<WatcherBackup> watchers) {
      List<String> result = Lists.newArrayList();
      if (watchers == null) {
         return result;
      }
      for (WatcherBackup watcher : watchers) {
         result.add(watcher.getWatcher());
      }
      return result;
   }

   /**
    * Copies the field id and value of each parent update into a backup record; null gives an empty
    * list.
    */
   private List<UpdateParentFieldBackup> toParentTarget(List<UpdateSourceField> updateSourceFields) {
      List<UpdateParentFieldBackup> result = Lists.<UpdateParentFieldBackup>newArrayList();
      if (updateSourceFields == null) {
         return result;
      }
      for (UpdateSourceField field : updateSourceFields) {
         UpdateParentFieldBackup backup = new UpdateParentFieldBackup();
         backup.setFieldId(field.getFieldId());
         backup.setValue(field.getValue());
         result.add(backup);
      }
      return result;
   }

   /**
    * Inverse of toParentTarget, rebuilding UpdateSourceField objects from the backup records in
    * the same order.
    */
   private List<UpdateSourceField> toParentSource(List<UpdateParentFieldBackup> updateParent) {
      List<UpdateSourceField> result = Lists.<UpdateSourceField>newArrayList();
      if (updateParent == null) {
         return result;
      }
      for (UpdateParentFieldBackup field : updateParent) {
         UpdateSourceField backup = new UpdateSourceField();
         backup.setFieldId(field.getFieldId());
         backup.setValue(field.getValue());
         result.add(backup);
      }
      return result;
   }

   /**
    * Rebuilds link type entities from id and direction only; the middle constructor argument is
    * passed as null because the backup holds nothing for it.
    */
   private List<JiraInwardOutwardLinkEntity> toLinkTypesSource(List<JiraInwardOutwardLinkEntityBackup> linkTypesBackup) {

      List<JiraInwardOutwardLinkEntity> result = new ArrayList<>();

      if (linkTypesBackup == null) {
         return result;
      }

      for (JiraInwardOutwardLinkEntityBackup linkTypeBackup : linkTypesBackup) {
         JiraInwardOutwardLinkEntity entity = new JiraInwardOutwardLinkEntity(linkTypeBackup.getId(), null, linkTypeBackup.getDirection());
         result.add(entity);
      }
      return result;
   }

   /**
    * Keeps only the id and direction of each entity, which is all toLinkTypesSource needs to
    * rebuild them.
    */
   private List<JiraInwardOutwardLinkEntityBackup> toLinkTypesTarget(List<JiraInwardOutwardLinkEntity> linkTypesEntities) {
      List<JiraInwardOutwardLinkEntityBackup> result = new ArrayList<>();

      if(linkTypesEntities == null){
         return result;
      }

      for (JiraInwardOutwardLinkEntity entity : linkTypesEntities) {
         JiraInwardOutwardLinkEntityBackup linkTypeBackup = new JiraInwardOutwardLinkEntityBackup(entity.getId(), entity.getDirection());
         result.add(linkTypeBackup);
      }

      return result;
   }
}
