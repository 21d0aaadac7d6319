/*
 * Checks user names against a remote application through RemoteJiraService. It returns the user
 * records the service reports as existing, copied into a new list. Names the service does not
 * report are dropped, and any ExocetException propagates unchanged.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira;

import com.atlassian.applinks.api.ApplicationId;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.UserResult;

import java.util.Collection;
import java.util.List;

public class UserVerifier {
    private final ApplicationId applicationId;
    private final RemoteJiraService remoteJiraService;

    public UserVerifier(ApplicationId applicationId, RemoteJiraService remoteJiraService) {
        this.applicationId = applicationId;
        this.remoteJiraService = remoteJiraService;
    }

    /**
     * The loop copies every returned record, so the caller gets a separate mutable list in the
     * service's order, not the collection the service returned.
     */
    public Collection<UserResult> verify(Collection<String> stringValues) throws ExocetException {
        Collection<UserResult> users = remoteJiraService.getExistingUsersByNames(applicationId, stringValues);

        List<UserResult> verifiedUsers = Lists.newArrayList();
        for (UserResult userResult : users) {
            verifiedUsers.add(userResult);
        }

        return verifiedUsers;
    }
}
