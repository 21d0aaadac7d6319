/*
 * Resolves a text value to a version in the target issue's project, so text from any source can
 * fill a version field. The text is trimmed first and blank text yields none, then an exact name
 * lookup in that project is tried before a scan of all its versions that ignores case.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToVersionAdapter extends AbstractValuesAdapter<Version> {
    private final VersionManager versionManager;

    @Autowired
    public StringToVersionAdapter(@ComponentImport VersionManager versionManager) {
        // Registers Version as the produced target type and String as the accepted source type,
        // the pair the provider matches on.
        super(Version.class, String.class);
        this.versionManager = versionManager;
    }

    @Override
    public Option<Version> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) {
            return Option.none();
        }

        // Both lookups use the target issue's project id, so a name found only in another project
        // yields none.
        final Version version = versionManager.getVersion(targetIssueContext.getProjectObject().getId(), value);
        if (version != null) {
            return Option.some(version);
        } else {
            // fall back to a case-insensitive match on the version name
            for (Version v : versionManager.getVersions(targetIssueContext.getProjectObject().getId())) {
                // Returns the first version in the list whose name matches ignoring case, e.g.
                // "release 2" finds "Release 2" after the exact lookup returned null.
                if (v.getName().equalsIgnoreCase(value)) {
                    return Option.some(v);
                }

            }
        }

        return Option.none();
    }
}
