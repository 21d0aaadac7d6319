/*
 * DataPanel variant for Confluence content that adds an instance id, a CQL selector string and a
 * list of column definitions. getColumns creates an empty list on demand, so callers can add
 * columns without a null check.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;

import java.util.List;

public class ConfluenceDataPanel extends DataPanel {

    private String instanceId;
    private String cqlSelector;
    private List<ConfluenceDataPanelColumn> columns;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getCqlSelector() {
        return cqlSelector;
    }

    public void setCqlSelector(String cqlSelector) {
        this.cqlSelector = cqlSelector;
    }

    /**
     * When the field is null, a new empty list is stored and returned. Later calls return that
     * same list, so additions made through it stay in the panel. After setColumns(null), the next
     * call starts a fresh empty list.
     */
    public List<ConfluenceDataPanelColumn> getColumns() {
        if (columns == null) {
            columns = Lists.newArrayList();
        }
        return columns;
    }

    public void setColumns(List<ConfluenceDataPanelColumn> columns) {
        this.columns = columns;
    }
}
