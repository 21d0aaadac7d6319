/*
 * Resolves a security level name to the IssueSecurityLevel in the target issue's project. It looks
 * up that project's security scheme, fetches every level with the given name, and returns the
 * first whose scheme id equals the project's scheme id. Blank input, a project without a scheme,
 * or no matching level in that scheme all give none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToSecurityLevelAdapter extends AbstractValuesAdapter<IssueSecurityLevel> {

    private final IssueSecurityLevelManager issueSecurityLevelManager;

    private final IssueSecuritySchemeManager issueSecuritySchemeManager;

    @Autowired
    public StringToSecurityLevelAdapter(final @ComponentImport IssueSecurityLevelManager issueSecurityLevelManager, final @ComponentImport IssueSecuritySchemeManager issueSecuritySchemeManager) {
        super(IssueSecurityLevel.class, String.class);
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
    }

    @Override
    public com.atlassian.fugue.Option<IssueSecurityLevel> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // The name lookup below returns a collection that can hold levels from several schemes, so
        // the project's scheme decides which of them applies.
        Scheme schemeFor = this.issueSecuritySchemeManager.getSchemeFor(targetIssueContext.getProjectObject());
        if (schemeFor == null) { return com.atlassian.fugue.Option.none(); }
        Long schemeId = schemeFor.getId();

        // find out if there is a matching security level
        Collection<IssueSecurityLevel> issueSecurityLevelsByName = this.issueSecurityLevelManager.getIssueSecurityLevelsByName(value);
        // With two levels named "Internal" in schemes 10 and 20, a project on scheme 20 gets the
        // second one.
        for (IssueSecurityLevel securityLevel: issueSecurityLevelsByName) {
            // equals compares the Long values; == would compare boxed references and can miss
            // equal ids.
            if (securityLevel.getSchemeId().equals(schemeId)) {
                return com.atlassian.fugue.Option.some(securityLevel);
            }
        }

        // no matching security level in scheme
        return com.atlassian.fugue.Option.none();

    }
}
