package com.atlassian.jira.workflow.function.issue;

import com.opensymphony.workflow.FunctionProvider;

/**
 * Stand-in for the host's base class of workflow post functions, which osworkflow runs on a
 * transition.
 */
public abstract class AbstractJiraFunctionProvider implements FunctionProvider {
    protected AbstractJiraFunctionProvider() {
    }
}
