/*
 * Converts a single field mapping between its backup record and one of two model kinds: a
 * field-to-field copy, chosen when the backup names a source field, or a scripted advanced mapping
 * otherwise. Restore rejects a backup that carries both a source field and a script and reports it
 * as a localised error. Export writes only the one field that matches the model's kind.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.service.backup.model.FieldMappingBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class FieldMappingBackupConverter extends BiDiObjectMapper<FieldMapping, FieldMappingBackup> {

   private final I18nHelper i18nHelper;

   public FieldMappingBackupConverter(I18nHelper i18nHelper) {
      this.i18nHelper = i18nHelper;
   }

   /**
    * Looks up a localised message through the injected helper; used for the restore error text.
    */
   protected String getText(String key) {
      return i18nHelper.getText(key);
   }

   @Override
   public Either<ErrorCollection, FieldMapping> toSource(FieldMappingBackup target) {

      FieldMapping model = null;

      // Null and whitespace-only source fields both trim to empty, so a backup with sourceField "
      // " falls through to the advanced branch.
      String sourceId = Strings.nullToEmpty(target.getSourceField()).trim();
      if (sourceId.length() > 0) {
         //sourceId was defined
         //script cannot have been defined
         if (Strings.nullToEmpty(target.getScript()).trim().length() != 0) {
            //only one of the 2 fields can have been set
            return ExocetErrorCollection.error(getText("exocet.restore.field.script.and.source")).toLeft();
         }
         model = new FieldToFieldMapping(Strings.nullToEmpty(target.getTargetField()).trim(), sourceId);
      } else {
         //this is an advanced field mapping
         model = new AdvancedFieldMapping(Strings.nullToEmpty(target.getTargetField()).trim(), Strings.nullToEmpty(target.getScript()));
      }

      return Either.right(model);
   }

   @Override
   public Either<ErrorCollection, FieldMappingBackup> toTarget(FieldMapping source) {

      FieldMappingBackup backup = new FieldMappingBackup();

      backup.setTargetField(source.getTargetFieldId());

      if (source instanceof AdvancedFieldMapping) {
         backup.setScript(((AdvancedFieldMapping) source).getVelocityContent());
      } else {
         backup.setSourceField(((FieldToFieldMapping) source).getSourceFieldId());
      }


      return Either.right(backup);
   }
}
