/*
 * Maps a string to a Jira Resolution through ResolutionManager, trying it first as a resolution
 * name and then as a resolution id. Blank input gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.config.ResolutionManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToResolutionAdapter extends AbstractValuesAdapter<Resolution> {

    private final ResolutionManager resolutionManager;

    @Autowired
    public StringToResolutionAdapter(final @ComponentImport ResolutionManager resolutionManager) {
        super(Resolution.class, String.class);
        this.resolutionManager = resolutionManager;
    }

    @Override
    public com.atlassian.fugue.Option<Resolution> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // look for a resolution having this name
        Resolution resolutionByName = this.resolutionManager.getResolutionByName(value);
        if (resolutionByName != null){
            return com.atlassian.fugue.Option.some(resolutionByName);
        }

        // resolution id as label? look for a resolution having this id
        return com.atlassian.fugue.Option.option(this.resolutionManager.getResolution(value));
    }
}
