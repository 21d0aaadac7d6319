/*
 * Top-level model of one configured operation: its name, an int weight, labels, activation rules,
 * where it is displayed, and a target of Jira or Confluence type with the matching target
 * settings. targetType is stored apart from the two target models, and this class does not check
 * that the matching model is set or that the other is null. Labels and activation are created
 * empty when first read while null; both targets and targetType are returned as stored, possibly
 * null.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.RestModelWithLabels;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class OperationRestModel extends RestModelWithLabels {

    @XmlElement(name = "name")
    private String                          name;
    /**
     * Primitive int, so an absent weight reads as 0.
     */
    @XmlElement(name = "weight")
    private int                             weight;
    @XmlElement(name = "labels")
    private List<OperationLabelRestModel> labels;
    @XmlElement(name = "operationActivation")
    private OperationActivationRestModel  operationActivation;
    @XmlElement(name = "displayAsOperation")
    private boolean                         displayAsOperation;
    @XmlElement(name = "displayAsButton")
    private boolean                         displayAsButton;
    /**
     * Names which of jiraTarget and confluenceTarget applies; both fields can hold values at once,
     * so readers should check targetType before using either.
     */
    @XmlElement(name = "targetType")
    private TargetInstanceType targetType;
    @XmlElement(name = "jiraTarget")
    private JiraTargetRestModel jiraTarget;
    @XmlElement(name = "confluenceTarget")
    private ConfluenceTargetRestModel confluenceTarget;

    public OperationRestModel() {
    }

    /**
     * Returns null unless a Confluence target was supplied; no default is created, unlike labels
     * and activation.
     */
    public ConfluenceTargetRestModel getConfluenceTarget() {
        return confluenceTarget;
    }

    public void setConfluenceTarget(ConfluenceTargetRestModel confluenceTarget) {
        this.confluenceTarget = confluenceTarget;
    }

    public boolean isDisplayAsButton() {
        return displayAsButton;
    }

    public void setDisplayAsButton(boolean displayAsButton) {
        this.displayAsButton = displayAsButton;
    }

    public boolean isDisplayAsOperation() {
        return displayAsOperation;
    }

    public void setDisplayAsOperation(boolean displayAsOperation) {
        this.displayAsOperation = displayAsOperation;
    }

    public JiraTargetRestModel getJiraTarget() {
        return jiraTarget;
    }

    public void setJiraTarget(JiraTargetRestModel jiraTarget) {
        this.jiraTarget = jiraTarget;
    }

    /**
     * Creates and stores an empty list on first read while null, so labels added to the result are
     * kept.
     */
    public List<OperationLabelRestModel> getLabels() {
        if (labels == null) {
            labels = Lists.newArrayList();
        }
        return labels;
    }

    public void setLabels(List<OperationLabelRestModel> labels) {
        this.labels = labels;
    }

    public TargetInstanceType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetInstanceType targetType) {
        this.targetType = targetType;
    }

    /**
     * On first read while null, creates an inactive default: active false, no JQL, no match type,
     * and an empty permission list once that getter is called.
     */
    public OperationActivationRestModel getOperationActivation() {
        if (operationActivation == null) {
            operationActivation = new OperationActivationRestModel();
        }
        return operationActivation;
    }

    public void setOperationActivation(OperationActivationRestModel operationActivation) {
        this.operationActivation = operationActivation;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
