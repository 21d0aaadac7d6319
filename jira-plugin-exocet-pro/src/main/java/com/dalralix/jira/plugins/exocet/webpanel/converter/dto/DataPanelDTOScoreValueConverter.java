/*
 * Resolves configured scores against a single issue into DataPanelScoreValueDTO title/value pairs.
 * The public toDto loops over the scores in order and hands each to the private toDto. The private
 * toDto looks up the field and reads the issue's value for it.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreValueDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDTOScoreValueConverter {

  private final FieldManager fieldManager;

  @Autowired
  public DataPanelDTOScoreValueConverter(@ComponentImport final FieldManager fieldManager) {
    this.fieldManager = fieldManager;
  }

  /**
   * A null score yields a null entry in the caller's list. Only custom fields are read. A missing
   * id, an unknown id or a system field all give the text "Unknown field". A custom field with no
   * value gives "null", because String.valueOf turns null into that text.
   */
  private DataPanelScoreValueDTO toDto(final DataPanelScore dataPanelScore, final Issue issue) {
    if (dataPanelScore == null) {
      return null;
    }

    final String title = dataPanelScore.getLabel();

    Field field = null;
    if (dataPanelScore.getFieldId() != null) {
      field = fieldManager.getField(dataPanelScore.getFieldId());
    }

    if (field instanceof CustomField) {
      final Object value = issue.getCustomFieldValue((CustomField) field);
      return new DataPanelScoreValueDTO(title, String.valueOf(value));
    }

    return new DataPanelScoreValueDTO(title, "Unknown field");
  }

  /**
   * Returns null when either argument is null, and also for an empty score list, since the list is
   * created only inside the loop. Otherwise there is one entry per score, in order, including null
   * entries for null scores.
   */
  public List<DataPanelScoreValueDTO> toDto(final List<DataPanelScore> dataPanelScores, final Issue issue) {
    List<DataPanelScoreValueDTO> dtos = null;

    if (dataPanelScores == null || issue == null) {
      return dtos;
    }

    for (final DataPanelScore score : dataPanelScores) {
      if (dtos == null) {
        dtos = new ArrayList<>();
      }
      dtos.add(toDto(score, issue));
    }

    return dtos;
  }
}
