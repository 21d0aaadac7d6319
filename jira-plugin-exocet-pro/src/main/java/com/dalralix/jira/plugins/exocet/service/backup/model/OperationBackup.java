/*
 * Holds one configured operation as an operation XML element for XStream. Its id, reference id,
 * weight, name and display flags are attributes. The activation settings and the optional Jira and
 * Confluence targets are nested elements. Labels and labels-to-filter are repeated child elements.
 * The class only stores values, so any rule about which target must be present belongs to the code
 * that builds or reads it.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;
import java.util.Set;

@XStreamAlias("operation")
public class OperationBackup {

    /**
     * id and referenceId are nullable and left out of the XML when null.
     */
    @XStreamAsAttribute
    @XStreamAlias("id")
    private Integer id;

    @XStreamAsAttribute
    @XStreamAlias("reference-id")
    private Integer referenceId;

    /**
     * weight is a primitive int, so it is always written and defaults to 0.
     */
    @XStreamAsAttribute
    @XStreamAlias("weight")
    private int weight;

    @XStreamAsAttribute
    @XStreamAlias("name")
    private String name;
    /**
     * Implicit set written as repeated labelsToFilter children; as a set it keeps no duplicate
     * strings, and it stays null unless set.
     */
    @XStreamImplicit(itemFieldName = "labelsToFilter")
    private Set<String> labelsToFilter;

    @XStreamAsAttribute
    @XStreamAlias("button-display")
    private boolean displayedInButton;

    @XStreamAsAttribute
    @XStreamAlias("menu-display")
    private boolean displayedInMenu;

    /**
     * Nested child elements; activation, jiraTarget and confluenceTarget may each be null, and
     * nothing here requires any of them.
     */
    @XStreamAlias("activation")
    private ActivationConfigurationBackup activation;

    @XStreamAlias("jira-target")
    private JiraTargetBackup jiraTarget;

    @XStreamAlias("confluence-target")
    private ConfluenceTargetBackup confluenceTarget;

    /**
     * Implicit list written as repeated label children, null until a list is set.
     */
    @XStreamImplicit(itemFieldName = "label")
    private List<LabelBackup> labels;

    public Set<String> getLabelsToFilter() {
        return labelsToFilter;
    }
    public void setLabelsToFilter(Set<String> labelsToFilter) {
        this.labelsToFilter = labelsToFilter;
    }

    public void setDisplayedInButton(boolean displayedInButton) {
        this.displayedInButton = displayedInButton;
    }
    public boolean isDisplayedInButton() {
        return this.displayedInButton;
    }

    public void setDisplayedInMenu(boolean displayedInMenu) {
        this.displayedInMenu = displayedInMenu;
    }
    public boolean isDisplayedInMenu() {
        return this.displayedInMenu;
    }

    public void setActivation(ActivationConfigurationBackup activation) {
        this.activation = activation;
    }
    public ActivationConfigurationBackup getActivation() {
        return this.activation;
    }

    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getId() {
        return this.id;
    }

    public Integer getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Integer referenceId) {
        this.referenceId = referenceId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setJiraTarget(JiraTargetBackup jiraTarget) {
        this.jiraTarget = jiraTarget;
    }
    public JiraTargetBackup getJiraTarget() {
        return this.jiraTarget;
    }

    public void setConfluenceTarget(ConfluenceTargetBackup confluenceTarget) {
        this.confluenceTarget = confluenceTarget;
    }
    public ConfluenceTargetBackup getConfluenceTarget() {
        return this.confluenceTarget;
    }

    public void setLabels(List<LabelBackup> labels) {
        this.labels = labels;
    }
    public List<LabelBackup> getLabels() {
        return this.labels;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
