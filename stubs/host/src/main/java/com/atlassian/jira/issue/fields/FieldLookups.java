package com.atlassian.jira.issue.fields;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the stand-in: the lookups the system fields need to turn the values of a screen into
 * the objects an issue holds.
 */
class FieldLookups {
    /** The host's date picker format, as the date field format writes it. */
    static final String DATE_PICKER_FORMAT = "dd/MMM/yy";

    private final UserManager userManager;
    private final ProjectComponentManager projectComponentManager;
    private final VersionManager versionManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;
    private final ApplicationProperties applicationProperties;

    FieldLookups(UserManager userManager, ProjectComponentManager projectComponentManager, VersionManager versionManager,
                 IssueSecurityLevelManager issueSecurityLevelManager, ApplicationProperties applicationProperties) {
        this.userManager = userManager;
        this.projectComponentManager = projectComponentManager;
        this.versionManager = versionManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.applicationProperties = applicationProperties;
    }

    ApplicationUser user(String name) {
        ApplicationUser user = userManager.getUserByName(name);
        if (user == null) {
            throw new IllegalArgumentException("No user named " + name);
        }
        return user;
    }

    ProjectComponent component(Long id) {
        return id == null ? null : projectComponentManager.find(id);
    }

    Version version(Long id) {
        return id == null ? null : versionManager.getVersion(id);
    }

    IssueSecurityLevel securityLevel(Long id) {
        return issueSecurityLevelManager.getSecurityLevel(id);
    }

    Date parseDatePicker(String text) {
        try {
            // The pattern is fixed here, while the host reads its date picker format from its
            // settings.
            SimpleDateFormat format = new SimpleDateFormat(DATE_PICKER_FORMAT, applicationProperties.getDefaultLocale());
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }
}
