/*
 * Computes per-column footer aggregates (sum, min, max, average) for a local data panel from the
 * cells of table rows that have already been converted. First it creates a footer entry for each
 * column that has a field id and a footer option other than NONE, keyed by the field's display
 * name from FieldManager. It then gathers each row cell whose column id equals that name. Finally
 * it turns the gathered strings into the footer text.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.webpanel.FooterNumberOption;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelFooterValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelLineDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDTOFooterValueConverter {

    private final FieldManager fieldManager;

    @Autowired
    public DataPanelDTOFooterValueConverter(@ComponentImport
                                            FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    public List<DataPanelFooterValueDTO> toDto(List<DataPanelLineDTO> tabLines, LocalJiraDataPanel dataPanel) {
        List<DataPanelFooterValueDTO> footerLines = Lists.newArrayList();

        for (LocalJiraDataPanelColumn columnConfig : dataPanel.getColumns()) {
            // Columns without a field id, or whose footer is null or NONE, get no footer entry.
            if (columnConfig.getFieldId() != null && columnConfig.getFooter() != null && !columnConfig.getFooter().equals(FooterNumberOption.NONE.getName())) {
                DataPanelFooterValueDTO footerValue = new DataPanelFooterValueDTO();
                Field field = fieldManager.getField(columnConfig.getFieldId());
                // Cells are matched by the field's display name, not its id, so a cell's idColumn
                // must carry that name. The field lookup result is used unchecked, so the field id
                // must resolve.
                footerValue.setColumnId(field.getName());
                footerValue.setLabel(columnConfig.getFooterLabel());
                footerValue.setFooterOption(FooterNumberOption.fromName(columnConfig.getFooter()));
                footerValue.setValues(Lists.newArrayList());
                footerLines.add(footerValue);
            }
        }

        for (DataPanelLineDTO tabLine : tabLines) {
            for (DataPanelCellValueDTO cell : tabLine.getColumns()) {
                // If two footers share a display name, a cell adds its value to both.
                for (DataPanelFooterValueDTO footerLine : footerLines) {
                    if (cell.getIdColumn().equals(footerLine.getColumnId())) {
                        footerLine.getValues().add(cell.getValue());
                    }
                }
            }
        }

        for (DataPanelFooterValueDTO footerLine : footerLines) {
            footerLine.setValue(generateFooterLineValue(footerLine));
        }

        return footerLines;
    }

    private String generateFooterLineValue(DataPanelFooterValueDTO footerline) {
        String result = "";

        // No collected values gives an empty footer text.
        if (footerline == null || footerline.getValues() == null || footerline.getValues().isEmpty()) {
            return result;
        }

        List<Float> valuesInFloat = Lists.newArrayList();
        for (String value : footerline.getValues()) {
            if (!StringUtils.isEmpty(value)) {
                // Empty cells are skipped and commas are removed, so "1,234.5" becomes 1234.5. A
                // non-numeric cell makes parseFloat throw NumberFormatException.
                valuesInFloat.add(Float.parseFloat(value.replaceAll(",", "")));
            }
        }

        if (valuesInFloat.isEmpty() || footerline.getFooterOption() == null) {
            return result;
        }

        // Display result based on the config
        if (footerline.getFooterOption().equals(FooterNumberOption.SUM)) {
            // Compute sum
            Float sum = new Float(0);
            for (Float value : valuesInFloat) {
                sum = sum + value;
            }
            // The sum is truncated toward zero: 1.5 + 2.7 = 4.2 gives "4".
            return Integer.toString(sum.intValue());
        } else if (footerline.getFooterOption().equals(FooterNumberOption.MIN)) {
            // Min and max are truncated the same way; for example, a minimum of -2.9 gives "-2".
            int minIndex = valuesInFloat.indexOf(Collections.min(valuesInFloat));
            return Integer.toString(valuesInFloat.get(minIndex).intValue());
        } else if (footerline.getFooterOption().equals(FooterNumberOption.MAX)) {
            int maxIndex = valuesInFloat.indexOf(Collections.max(valuesInFloat));
            return Integer.toString(valuesInFloat.get(maxIndex).intValue());
        } else if (footerline.getFooterOption().equals(FooterNumberOption.AVERAGE)) {
            // Compute sum
            Float sum = new Float(0);
            for (Float value : valuesInFloat) {
                sum = sum + value;
            }
            // Compute average
            Float average = sum / valuesInFloat.size();
            // The average keeps two decimals, so values 1 and 2 give "1.50". The decimal separator
            // follows the default locale.
            return String.format("%.02f", average);
        }

        // An option other than the four handled above gives an empty string.
        return result;
    }

}
