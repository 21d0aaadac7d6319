/*
 * Holds one snapshot of analytics data: field mapping, page mapping, operation and synchronisation
 * analytics, plus the operations configuration and both kinds of data-panel configuration. It is a
 * plain bean with no logic. Each field stays null until its setter is called, and each getter
 * returns the same reference its setter stored, so changes made to a returned list are visible
 * through this object.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.analytics.model.FieldMappingAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.OperationAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.PageMappingAnalytics;
import com.dalralix.jira.plugins.exocet.service.analytics.model.SynchronisationAnalytics;

import java.util.List;

/**
 * Nothing initialises the fields, so any getter can return null; code reading a dump has to allow
 * for lists that were never set.
 */
public class AnalyticsDump {

    private List<FieldMappingAnalytics> fieldMappingDefinitions;

    private List<PageMappingAnalytics> pageMappingDefinitions;

    private List<OperationAnalytics> operations;

    /**
     * Unlike the other members, this holds a single configuration object rather than a list.
     */
    private OperationsConfiguration operationsConfiguration;

    private List<SynchronisationAnalytics> synchronisations;

    /**
     * The two data-panel kinds are kept in separate lists with their own element types, and each
     * has its own getter and setter pair.
     */
    private List<LocalJiraDataPanel> datapanelsConfiguration;

    private List<ConfluenceDataPanel> confluenceDatapanelsConfiguration;
    
    public List<FieldMappingAnalytics> getFieldMappingDefinitions() {
        return fieldMappingDefinitions;
    }

    public void setFieldMappingDefinitions(List<FieldMappingAnalytics> fieldMappingDefinitions) {
        this.fieldMappingDefinitions = fieldMappingDefinitions;
    }

    public List<PageMappingAnalytics> getPageMappingDefinitions() {
        return pageMappingDefinitions;
    }

    public void setPageMappingDefinitions(List<PageMappingAnalytics> pageMappingDefinitions) {
        this.pageMappingDefinitions = pageMappingDefinitions;
    }

    public List<OperationAnalytics> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationAnalytics> operations) {
        this.operations = operations;
    }

    public List<SynchronisationAnalytics> getSynchronisations() {
        return synchronisations;
    }

    public void setSynchronisations(List<SynchronisationAnalytics> synchronisations) {
        this.synchronisations = synchronisations;
    }

    public void setOperationsConfiguration(OperationsConfiguration operationsConfiguration) {
        this.operationsConfiguration = operationsConfiguration;
    }

    public OperationsConfiguration getOperationsConfiguration() {
        return operationsConfiguration;
    }

    public List<LocalJiraDataPanel> getDatapanelsConfiguration() {
        return datapanelsConfiguration;
    }

    public void setDatapanelsConfiguration(List<LocalJiraDataPanel> datapanelsConfiguration) {
        this.datapanelsConfiguration = datapanelsConfiguration;
    }

    public List<ConfluenceDataPanel> getConfluenceDatapanelsConfiguration() {
        return confluenceDatapanelsConfiguration;
    }

    public void setConfluenceDatapanelsConfiguration(List<ConfluenceDataPanel> confluenceDatapanelsConfiguration) {
        this.confluenceDatapanelsConfiguration = confluenceDatapanelsConfiguration;
    }
}
