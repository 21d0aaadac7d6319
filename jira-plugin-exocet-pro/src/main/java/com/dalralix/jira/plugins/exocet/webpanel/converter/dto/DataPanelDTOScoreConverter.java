/*
 * Maps configured DataPanelScore entries to DataPanelScoreDTOs. Each DTO carries the field's
 * display name, looked up through FieldManager, together with the configured field id and label.
 * The public method walks the list in order and keeps only scores that the private conversion
 * resolves. Scores with no field id, or with an id FieldManager does not recognise, are dropped
 * without notice.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDTOScoreConverter {

  private final FieldManager fieldManager;

  @Autowired
  public DataPanelDTOScoreConverter(@ComponentImport final FieldManager fieldManager) {
    this.fieldManager = fieldManager;
  }

  /**
   * scores must be non-null, since its iterator is taken directly. An empty list gives an empty
   * result, never null.
   */
  public List<DataPanelScoreDTO> convertToDto(final List<DataPanelScore> scores) {
    final List<DataPanelScoreDTO> result = new ArrayList<>();
    for (final Iterator<DataPanelScore> iterator = scores.iterator(); iterator.hasNext(); ) {
      final Option<DataPanelScoreDTO> dataPanelScoreDTOs = convertToDto(iterator.next());

      if (dataPanelScoreDTOs.isDefined()) {
        result.add(dataPanelScoreDTOs.get());
      }
    }
    return result;
  }

  /**
   * Returns Option.none when the field id is null or FieldManager returns no field, so the caller
   * can filter it out.
   */
  private Option<DataPanelScoreDTO> convertToDto(final DataPanelScore score) {
    Field field = null;
    if (score.getFieldId() != null) {
      field = fieldManager.getField(score.getFieldId());
    }
    if (field == null) {
      return Option.none();
    }

    final DataPanelScoreDTO scoreDto = new DataPanelScoreDTO();
    scoreDto.setFieldName(field.getName());
    scoreDto.setFieldId(score.getFieldId());
    scoreDto.setLabel(score.getLabel());
    return Option.some(scoreDto);
  }

}
