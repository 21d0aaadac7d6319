/*
 * Describes one configured operation for analytics: its reference id, name, labels, activation and
 * display settings, data panels, ordering weight and target. The target is held as the base
 * OperationTargetAnalytics, so it can be a JiraTargetAnalytics, a ConfluenceTargetAnalytics or the
 * plain base. Label, activation and display getters create empty defaults on first read; the other
 * fields are returned as stored.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DisplayConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;

import java.util.List;

/**
 * Represent an Operation and its target
 */
public class OperationAnalytics extends EntityWithLabelsAnalytics {
    private Integer                        referenceId;
    private List<LabelDefinition>          labelDefinitions;
    private ActivationConfiguration        activationConfiguration;
    private DisplayConfiguration           displayConfiguration;
    /**
     * Declared as the base type; callers need an instanceof check to reach the Jira or Confluence
     * options.
     */
    private OperationTargetAnalytics       target;
    private String                         name;
    /**
     * Unlike labelDefinitions, not created on demand, so getDataPanelIds returns null until set.
     */
    private List<Integer>                  dataPanelIds;
    /**
     * Primitive int, so an operation whose weight was never set reads 0.
     */
    private int                            weight;

    public Integer getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(final Integer referenceId) {
        this.referenceId = referenceId;
    }

    public List<LabelDefinition> getLabelDefinitions() {
        // Creates and stores an empty list when null, so labels added to the returned list are
        // kept.
        if (labelDefinitions == null) {
            labelDefinitions = Lists.newArrayList();
        }
        return labelDefinitions;
    }

    public void setLabelDefinitions(final List<LabelDefinition> labelDefinitions) {
        this.labelDefinitions = labelDefinitions;
    }

    public ActivationConfiguration getActivationConfiguration() {
        // The activation and display getters follow the same pattern, creating a default
        // configuration object once and returning that same object afterwards.
        if (activationConfiguration == null) {
            activationConfiguration = new ActivationConfiguration();
        }
        return activationConfiguration;
    }

    public void setActivationConfiguration(final ActivationConfiguration activationConfiguration) {
        this.activationConfiguration = activationConfiguration;
    }

    public DisplayConfiguration getDisplayConfiguration() {
        if (displayConfiguration == null) {
            displayConfiguration = new DisplayConfiguration();
        }
        return displayConfiguration;
    }

    public void setDisplayConfiguration(final DisplayConfiguration displayConfiguration) {
        this.displayConfiguration = displayConfiguration;
    }

    public OperationTargetAnalytics getTarget() {
        return target;
    }

    public void setTarget(final OperationTargetAnalytics target) {
        this.target = target;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(final int weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public List<Integer> getDataPanelIds() {
        return dataPanelIds;
    }

    public void setDataPanelIds(final List<Integer> dataPanelIds) {
        this.dataPanelIds = dataPanelIds;
    }
}
