/*
 * Copies a label definition's default flag, name, description and locale between the configuration
 * model and its backup form, field by field. Neither direction validates anything, so both always
 * return a right value and nulls pass through unchanged.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.service.backup.model.LabelBackup;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class LabelBackupConverter extends BiDiObjectMapper<LabelDefinition, LabelBackup> {

   @Override
   public Either<ErrorCollection, LabelDefinition> toSource(LabelBackup target) {
      LabelDefinition model = new LabelDefinition();

      // The backup's isDefault maps to setDefault on export and back to setIsDefault here.
      model.setIsDefault(target.isDefault());
      model.setName(target.getName());
      model.setDescription(target.getDescription());
      model.setLocale(target.getLocale());

      return Either.right(model);
   }

   @Override
   public Either<ErrorCollection, LabelBackup> toTarget(LabelDefinition source) {

      LabelBackup backup = new LabelBackup();

      backup.setDefault(source.isDefault());
      backup.setName(source.getName());
      backup.setDescription(source.getDescription());
      backup.setLocale(source.getLocale());

      return Either.right(backup);
   }
}
