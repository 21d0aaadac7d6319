/*
 * Groups the Jira data, a list of target instances and the Confluence data into one JAXB root
 * element, each under its annotated name. No field gets a default, so each stays null until its
 * setter runs, and lists are stored as passed.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraDataRestModel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AtlassianDataRestModel {

    @XmlElement(name="jiraData")
    private JiraDataRestModel jiraData;

    /**
     * Typed as the base entity, so subclasses such as ApplicationLinkEntity can be held in this
     * list too.
     */
    @XmlElement(name="targetInstances")
    private List<AtlassianEntity> targetInstances;

    @XmlElement(name="confluenceData")
    private ConfluenceDataRestModel confluenceData;

    public JiraDataRestModel getJiraData() {
        return jiraData;
    }

    public void setJiraData(JiraDataRestModel jiraData) {
        this.jiraData = jiraData;
    }

    public List<AtlassianEntity> getTargetInstances() {
        return targetInstances;
    }

    public void setTargetInstances(List<AtlassianEntity> targetInstances) {
        this.targetInstances = targetInstances;
    }

    public ConfluenceDataRestModel getConfluenceData() {
        return confluenceData;
    }

    public void setConfluenceData(ConfluenceDataRestModel confluenceData) {
        this.confluenceData = confluenceData;
    }
}
