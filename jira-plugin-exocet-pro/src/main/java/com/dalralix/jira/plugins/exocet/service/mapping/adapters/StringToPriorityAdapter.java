/*
 * Resolves a string to a Jira Priority through PriorityManager. It first tries the string directly
 * with getPriority, then compares it against the name of every priority, ignoring case. Blank
 * input gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToPriorityAdapter extends AbstractValuesAdapter<Priority> {

    private final PriorityManager priorityManager;

    @Autowired
    public StringToPriorityAdapter(final @ComponentImport PriorityManager priorityManager) {
        super(Priority.class, String.class);
        this.priorityManager = priorityManager;
    }

    @Override
    public com.atlassian.fugue.Option<Priority> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // The direct lookup takes the string as is; when it returns null, the name scan below
        // runs.
        Priority selectedPriority = this.priorityManager.getPriority(value);
        if(selectedPriority != null){
            return com.atlassian.fugue.Option.option(selectedPriority);
        }else{
            // The first priority whose name matches, ignoring case, wins.
            for (Priority priority :  priorityManager.getPriorities()) {
                if(value.equalsIgnoreCase(priority.getName())){
                    return com.atlassian.fugue.Option.option(priority);
                }
            }
        }

        // Reached only when neither lookup matched; selectedPriority is null here, so this yields
        // none.
        return com.atlassian.fugue.Option.option(selectedPriority);
    }
}
