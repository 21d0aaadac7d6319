package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.MutableIssue;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the host's workflow manager: the workflow used by each project and issue type (or
 * by all issue types of a project), kept in memory, and the running of a workflow action's post
 * functions, whose objects the loaders make from their class names (such as the workflow-function
 * modules of plug-ins).
 */
public class WorkflowManager {
    private final Map<String, JiraWorkflow> workflows = new ConcurrentHashMap<>();
    private final List<Function<String, FunctionProvider>> functionLoaders = new CopyOnWriteArrayList<>();

    public WorkflowManager() {
    }

    /** Uses the workflow in the project for the issue type, or for all its issue types when null. */
    public void assignWorkflow(Long projectId, String issueTypeId, JiraWorkflow workflow) {
        workflows.put(key(projectId, issueTypeId), workflow);
    }

    public JiraWorkflow getWorkflow(Long projectId, String issueTypeId) throws WorkflowException {
        JiraWorkflow workflow = workflows.get(key(projectId, issueTypeId));
        if (workflow == null) {
            workflow = workflows.get(key(projectId, null));
        }
        if (workflow == null) {
            throw new WorkflowException("No workflow for issue type " + issueTypeId + " in project " + projectId);
        }
        return workflow;
    }

    /** The workflow of that name used by some project, or null. */
    public JiraWorkflow getWorkflow(String name) {
        return workflows.values().stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    /** Wiring of the stand-in: a loader gives a new post function object for a class name it knows, else null. */
    public void addFunctionLoader(Function<String, FunctionProvider> loader) {
        functionLoaders.add(loader);
    }

    /**
     * Runs the post functions of the action's result in their order, each with its own arguments
     * and the transient variables "issue" (this very issue object) and "actionId". A function is
     * of type "class", its class named by its argument "class.name"; one that fails stops the
     * action.
     */
    public void executePostFunctions(ActionDescriptor action, MutableIssue issue) {
        Map<String, Object> transientVars = new HashMap<>();
        transientVars.put("issue", issue);
        transientVars.put("actionId", action.getId());
        for (Object function : action.getUnconditionalResult().getPostFunctions()) {
            Map<?, ?> args = ((FunctionDescriptor) function).getArgs();
            String className = (String) args.get("class.name");
            FunctionProvider provider = functionLoaders.stream().map(loader -> loader.apply(className)).filter(Objects::nonNull)
                    .findFirst().orElseThrow(() -> new WorkflowException("No post function of class " + className));
            try {
                provider.execute(transientVars, args, null);
            } catch (com.opensymphony.workflow.WorkflowException e) {
                throw new WorkflowException("The post function " + className + " failed: " + e.getMessage());
            }
        }
    }

    private static String key(Long projectId, String issueTypeId) {
        return projectId + "/" + (issueTypeId == null ? "*" : issueTypeId);
    }
}
