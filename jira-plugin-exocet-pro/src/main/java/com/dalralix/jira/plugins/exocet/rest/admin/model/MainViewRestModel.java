/*
 * Bundles into one JAXB root element the lists of Jira and Confluence mappings, operations,
 * synchronisations and data panels, plus per-target messages, Atlassian data, operations and
 * analytics settings, and three flags. Server code fills it through the setters, and it is
 * serialised field by field because the access type is FIELD, so the getters do not shape the
 * output. Only the messages map exists from construction; every list and nested model stays null
 * until its setter supplies one. All setters store the given object as passed.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianDataRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence.ConfluenceDataPanelRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.PageMappingRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.synchronisations.SynchronisationRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MainViewRestModel {
    public static final String GLOBAL = "global";
    public static final String BACKUP = "administration";
    /**
     * The element names below come from these field annotations, so renaming a field in Java does
     * not change the serialised name, while changing the annotation does.
     */
    @XmlElement(name = "jiraMappings")
    private List<MappingRestModel> jiraMappings;
    @XmlElement(name = "confluenceMappings")
    private List<PageMappingRestModel> confluenceMappings;
    @XmlElement(name = "operations")
    private List<OperationRestModel> operations;
    @XmlElement(name = "synchronisations")
    private List<SynchronisationRestModel> synchronisations;
    @XmlElement(name = "datapanels")
    private List<DataPanelRestModel> datapanels;
    @XmlElement(name = "confluenceDatapanels")
    private List<ConfluenceDataPanelRestModel> confluenceDatapanels;
    @XmlElement(name = "messages")
    private Map<String, Messages> messages;
    @XmlElement(name = "atlassianData")
    private AtlassianDataRestModel atlassianData;
    @XmlElement(name = "operationsConf")
    private OperationsConfigurationRestModel operationsConf;
    @XmlElement(name = "analyticsConfiguration")
    private AnalyticsConfigurationRestModel analyticsConfiguration;
    /**
     * The three flags are primitives, so they read false until a setter runs.
     */
    @XmlElement(name = "nFeedPresent")
    private boolean nFeedPresent;
    @XmlElement(name = "serviceDeskActive")
    private boolean serviceDeskActive;
    @XmlElement(name = "jiraSoftwareActive")
    private boolean jiraSoftwareActive;

    /**
     * Creates the messages map eagerly, so setMessagesForTarget can add entries to a fresh
     * instance without setMessages being called first.
     */
    public MainViewRestModel() {
        this.messages = new HashMap<>();
    }

    public List<OperationRestModel> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationRestModel> operations) {
        this.operations = operations;
    }

    public List<MappingRestModel> getJiraMappings() {
        return jiraMappings;
    }

    public void setJiraMappings(List<MappingRestModel> jiraMappings) {
        this.jiraMappings = jiraMappings;
    }

    public List<PageMappingRestModel> getConfluenceMappings() {
        return confluenceMappings;
    }

    public void setConfluenceMappings(List<PageMappingRestModel> confluenceMappings) {
        this.confluenceMappings = confluenceMappings;
    }

    public List<SynchronisationRestModel> getSynchronisations() {
        return synchronisations;
    }

    public void setSynchronisations(List<SynchronisationRestModel> synchronisations) {
        this.synchronisations = synchronisations;
    }

    public Map<String, Messages> getMessages() {
        return messages;
    }

    /**
     * Replaces the whole map, so entries added earlier through setMessagesForTarget are dropped
     * with the old map, and later calls to setMessagesForTarget write into the map passed here.
     */
    public void setMessages(Map<String, Messages> messages) {
        this.messages = messages;
    }

    /**
     * Adds or overwrites the Messages for one target key in the current map; for example, calling
     * it twice with the same target keeps only the second Messages. It needs a map to be present,
     * which holds from construction unless setMessages was given null.
     */
    public void setMessagesForTarget(String target, Messages messages) {
        this.messages.put(target, messages);
    }

    public List<DataPanelRestModel> getDatapanels() {
        return datapanels;
    }

    public void setDatapanels(List<DataPanelRestModel> datapanels) {
        this.datapanels = datapanels;
    }

    public List<ConfluenceDataPanelRestModel> getConfluenceDatapanels() {
        return confluenceDatapanels;
    }

    public void setConfluenceDatapanels(List<ConfluenceDataPanelRestModel> confluenceDatapanels) {
        this.confluenceDatapanels = confluenceDatapanels;
    }

    public AtlassianDataRestModel getAtlassianData() {
        return atlassianData;
    }

    public void setAtlassianData(AtlassianDataRestModel atlassianData) {
        this.atlassianData = atlassianData;
    }

    public OperationsConfigurationRestModel getOperationsConf() {
        return operationsConf;
    }

    public void setOperationsConf(OperationsConfigurationRestModel operationsConf) {
        this.operationsConf = operationsConf;
    }

    public void setAnalyticsConfiguration(AnalyticsConfigurationRestModel analyticsConfiguration) {
        this.analyticsConfiguration = analyticsConfiguration;
    }

    public AnalyticsConfigurationRestModel getAnalyticsConfiguration() {
        return analyticsConfiguration;
    }

    public boolean isNFeedPresent() {
        return nFeedPresent;
    }

    public void setNFeedPresent(boolean nFeedPresent) {
        this.nFeedPresent = nFeedPresent;
    }

    public boolean isServiceDeskActive() {
        return serviceDeskActive;
    }

    public void setServiceDeskActive(boolean isServiceDeskActive) {
        this.serviceDeskActive = isServiceDeskActive;
    }

    public boolean isJiraSoftwareActive() {
        return jiraSoftwareActive;
    }

    public void setJiraSoftwareActive(boolean jiraSoftwareActive) {
        this.jiraSoftwareActive = jiraSoftwareActive;
    }
}
