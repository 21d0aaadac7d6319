/*
 * Converts a named field mapping definition, with its labels, target instance id and list of field
 * mappings, between model and backup form. Scalar properties are copied directly. The nested
 * mappings go through an owned FieldMappingBackupConverter, whose outcome is passed through
 * resolveErrors with the same error collection that toResult reads to build the returned Either.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.backup.model.FieldMappingDefinitionBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class FieldMappingDefinitionBackupConverter extends BiDiObjectMapper<FieldMappingDefinition, FieldMappingDefinitionBackup> {

   /**
    * Built in the constructor from the same i18n helper, so nested error messages use the same
    * localisation.
    */
   private final FieldMappingBackupConverter fieldMappingBackupConverter;

   public FieldMappingDefinitionBackupConverter(I18nHelper i18nHelper) {
      fieldMappingBackupConverter = new FieldMappingBackupConverter(i18nHelper);

   }

   @Override
   public Either<ErrorCollection, FieldMappingDefinition> toSource(FieldMappingDefinitionBackup target) {

      ExocetErrorCollection errorCollection = new ExocetErrorCollection();

      FieldMappingDefinition model = new FieldMappingDefinition();

      model.setId(target.getId());
      model.setName(target.getName());
      model.setDescription(target.getDescription());
      // The backup names this property labelsToFilter while the model calls it labels; toTarget
      // maps it back the same way.
      model.setLabels(target.getLabelsToFilter());
      model.setTargetInstanceId(target.getTargetInstanceId());

      // The error collection given here must be the same one passed to toResult below, so that
      // anything recorded for the nested list becomes part of the result.
      model.setFieldMappings(resolveErrors(
            fieldMappingBackupConverter.toSource(target.getFieldMappings())
            , errorCollection));

      return errorCollection.toResult(model);
   }

   @Override
   public Either<ErrorCollection, FieldMappingDefinitionBackup> toTarget(FieldMappingDefinition source) {

      ExocetErrorCollection errorCollection = new ExocetErrorCollection();

      FieldMappingDefinitionBackup model = new FieldMappingDefinitionBackup();

      model.setId(source.getId());
      model.setName(source.getName());
      model.setDescription(source.getDescription());
      model.setLabelsToFilter(source.getLabels());
      model.setTargetInstanceId(source.getTargetInstanceId());

      model.setFieldMappings(resolveErrors(
            fieldMappingBackupConverter.toTarget(source.getFieldMappings())
            , errorCollection));

      return errorCollection.toResult(model);
   }
}
