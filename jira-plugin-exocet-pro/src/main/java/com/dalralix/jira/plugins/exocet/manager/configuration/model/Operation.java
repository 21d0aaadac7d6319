package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * This is an operation that can be applied to an issue.
 */
public class Operation extends ExocetEntityWithLabels
{
    // immutable identifier of this operation
    private Integer referenceId;

    // the label displayed to the user
    private List<LabelDefinition> labelDefinitions;

    // the activation setup for this operation
    private ActivationConfiguration activationConfiguration;

    // the display setup for this operation
    private DisplayConfiguration displayConfiguration;

    // the execution setup for this operation
    private OperationTarget target;

    // the name of this operation
    private String name;

    // the weight of this operation
    private int weight;

    /**
     * The field comment marks this id as immutable, but the setter allows any change, including
     * null.
     */
    public Integer getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Integer referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Creates and keeps an empty list, so labels added to the result stay on the operation.
     */
    public List<LabelDefinition> getLabelDefinitions() {
        if(labelDefinitions == null) labelDefinitions = Lists.newArrayList();
        return labelDefinitions;
    }

    public void setLabelDefinitions(List<LabelDefinition> labelDefinitions) {
        this.labelDefinitions = labelDefinitions;
    }

    /**
     * Never returns null; a default is created on first access and kept for later calls.
     */
    public ActivationConfiguration getActivationConfiguration() {
        if(activationConfiguration == null) activationConfiguration = new ActivationConfiguration();
        return activationConfiguration;
    }

    public void setActivationConfiguration(ActivationConfiguration activationConfiguration) {
        this.activationConfiguration = activationConfiguration;
    }

    /**
     * Same lazy default as getActivationConfiguration.
     */
    public DisplayConfiguration getDisplayConfiguration() {
        if(displayConfiguration == null) displayConfiguration = new DisplayConfiguration();
        return displayConfiguration;
    }

    public void setDisplayConfiguration(DisplayConfiguration displayConfiguration) {
        this.displayConfiguration = displayConfiguration;
    }

    /**
     * Unlike the configurations above, no default target is created, so this returns null until
     * set.
     */
    public OperationTarget getTarget() {
        return target;
    }

    public void setTarget(OperationTarget target) {
        this.target = target;
    }

    /**
     * Starts at 0 when never set.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
