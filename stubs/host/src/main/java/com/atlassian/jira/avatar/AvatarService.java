package com.atlassian.jira.avatar;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.project.Project;

import java.net.URI;

/**
 * Stand-in for the host's avatar service: a project's avatar address under the host's base URL.
 */
public class AvatarService {
    private final ApplicationProperties applicationProperties;

    public AvatarService(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public URI getProjectAvatarURL(Project project, Avatar.Size size) {
        String base = applicationProperties.getString(APKeys.JIRA_BASEURL);
        // Unlike the host's address, this one carries no avatar id.
        return URI.create((base == null ? "" : base) + "/secure/projectavatar?size=" + size.getParam() + "&pid=" + project.getId());
    }
}
