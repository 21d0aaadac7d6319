/*
 * Jira declares JiraWorkflow as an interface, but this stub is a class built from a name, an
 * osworkflow descriptor and a map from step id to linked status.
 */
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a host workflow: an osworkflow descriptor whose steps are each linked to an issue
 * status.
 */
public class JiraWorkflow {
    private final String name;
    private final WorkflowDescriptor descriptor;
    private final Map<Integer, Status> stepStatuses;

    public JiraWorkflow(String name, WorkflowDescriptor descriptor, Map<Integer, Status> stepStatuses) {
        this.name = name;
        this.descriptor = descriptor;
        this.stepStatuses = new LinkedHashMap<>(stepStatuses);
    }

    public String getName() {
        return name;
    }

    public WorkflowDescriptor getDescriptor() {
        return descriptor;
    }

    /** The status that the step stands for. */
    public Status getLinkedStatusObject(StepDescriptor step) {
        return step == null ? null : stepStatuses.get(step.getId());
    }

    public List<Status> getLinkedStatusObjects() {
        List<Status> statuses = new ArrayList<>();
        for (Object step : descriptor.getSteps()) {
            Status status = stepStatuses.get(((StepDescriptor) step).getId());
            if (status != null && !statuses.contains(status)) {
                statuses.add(status);
            }
        }
        return statuses;
    }

    /** The actions open to an issue in the given status: its step's actions, then the global ones. */
    List<ActionDescriptor> getActionsFrom(Status status) {
        List<ActionDescriptor> actions = new ArrayList<>();
        for (Object step : descriptor.getSteps()) {
            StepDescriptor stepDescriptor = (StepDescriptor) step;
            if (status != null && status.equals(stepStatuses.get(stepDescriptor.getId()))) {
                for (Object action : stepDescriptor.getActions()) {
                    actions.add((ActionDescriptor) action);
                }
            }
        }
        for (Object action : descriptor.getGlobalActions()) {
            actions.add((ActionDescriptor) action);
        }
        return actions;
    }
}
