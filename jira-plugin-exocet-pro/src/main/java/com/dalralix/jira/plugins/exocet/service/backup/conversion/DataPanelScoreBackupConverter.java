/*
 * Copies a data panel score's field id and label between the configuration model and its backup
 * form, in either direction, with no checks.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelScoreBackup;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class DataPanelScoreBackupConverter extends BiDiObjectMapper<DataPanelScore, DataPanelScoreBackup> {

   /**
    * Restore direction: builds a fresh model from the backup and always returns a right value,
    * since nothing here is validated; null fields pass through as null.
    */
   @Override
   public Either<ErrorCollection,DataPanelScore> toSource(DataPanelScoreBackup target) {
      DataPanelScore dataPanelScore = new DataPanelScore();

      dataPanelScore.setFieldId(target.getFieldId());
      dataPanelScore.setLabel(target.getLabel());

      return Either.right(dataPanelScore);
   }

   @Override
   public Either<ErrorCollection,DataPanelScoreBackup> toTarget(DataPanelScore source) {
      DataPanelScoreBackup dataPanelScore = new DataPanelScoreBackup();

      dataPanelScore.setFieldId(source.getFieldId());
      dataPanelScore.setLabel(source.getLabel());

      return Either.right(dataPanelScore);
   }
}
