/*
 * Maps configured panel scores to display DTOs, resolving each score's field id through
 * FieldManager to get the field's name. Scores whose id is null or names no known field are
 * dropped. The rest keep their configured order.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local.impl;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelScoreConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelScoreConverterImpl implements DataPanelScoreConverter {


    private final FieldManager fieldManager;

    @Autowired
    public DataPanelScoreConverterImpl(@ComponentImport FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    @Override
    public List<DataPanelScoreDTO> convertToDto(List<DataPanelScore> scores) {
        List<DataPanelScoreDTO> result = new ArrayList<>();
        // The scores list must not be null; an empty list gives an empty result.
        for (Iterator<DataPanelScore> iterator = scores.iterator(); iterator.hasNext(); ) {
            Option<DataPanelScoreDTO> dataPanelScoreDTOs = convertToDto(iterator.next());
            if (dataPanelScoreDTOs.isDefined()) {
                result.add(dataPanelScoreDTOs.get());
            }
        }
        return result;
    }

    /**
     * Option.none marks a score to skip, so the public method never adds a null element to its
     * result.
     */
    private Option<DataPanelScoreDTO> convertToDto(DataPanelScore score) {
        Field field = null;

        if (score.getFieldId() != null) {
            field = fieldManager.getField(score.getFieldId());
        }
        if (field == null) {
            return Option.none();
        }
        DataPanelScoreDTO scoreDto = new DataPanelScoreDTO();

        scoreDto.setFieldName(field.getName());
        // The DTO keeps the configured field id alongside the resolved field name and the score's
        // own label.
        scoreDto.setFieldId(score.getFieldId());
        scoreDto.setLabel(score.getLabel());

        return Option.some(scoreDto);
    }
}
