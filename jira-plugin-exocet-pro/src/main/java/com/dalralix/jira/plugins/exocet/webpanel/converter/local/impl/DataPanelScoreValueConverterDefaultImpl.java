/*
 * Reads the values of a data panel's scores from an issue and pairs each value with the score's
 * label for display. Only custom fields are read. Any other field, or an id that FieldManager does
 * not resolve, is shown with the fixed text "Unknown field".
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelScoreValueConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreValueDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelScoreValueConverterDefaultImpl implements DataPanelScoreValueConverter {

    private final FieldManager fieldManager;

    @Autowired
    public DataPanelScoreValueConverterDefaultImpl(@ComponentImport FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    @Override
    public DataPanelScoreValueDTO convertObjectToDto(DataPanelScore dataPanelScore, Issue issue) {
        // A null score gives a null DTO, and the list method passes that through as a null
        // element.
        if (dataPanelScore == null) {
            return null;
        }

        String title = dataPanelScore.getLabel();
        Field field = null;

        if (dataPanelScore.getFieldId() != null) {
            field = fieldManager.getField(dataPanelScore.getFieldId());
        }

        if (field instanceof CustomField) {
            Object value = issue.getCustomFieldValue((CustomField) field);
            // String.valueOf turns an empty custom field value into the text "null" rather than
            // leaving it blank.
            return new DataPanelScoreValueDTO(title, String.valueOf(value));
        }

        // TODO traduction
        return new DataPanelScoreValueDTO(title, "Unknown field");
    }

    @Override
    public List<DataPanelScoreValueDTO> convertObjectToDto(List<DataPanelScore> dataPanelScores, Issue issue) { // TODO list peut être null

        // The result stays null when the list or the issue is null, or when the list is empty.
        // Otherwise it holds one entry per score, in order.
        List<DataPanelScoreValueDTO> dtos = null;
        if (dataPanelScores != null && issue != null) {
            for (DataPanelScore score : dataPanelScores) {
                if (dtos == null) {
                    dtos = new ArrayList<>();
                }
                dtos.add(convertObjectToDto(score, issue));
            }
        }
        return dtos;
    }
}
