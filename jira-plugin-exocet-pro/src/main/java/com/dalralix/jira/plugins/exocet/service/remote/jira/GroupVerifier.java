/*
 * Checks group names against a remote application by asking RemoteJiraService which of them exist
 * there. Only the names of the groups it returns are kept, so names it does not report are
 * dropped. Any ExocetException from the service propagates unchanged.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira;

import com.atlassian.applinks.api.ApplicationId;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.GroupResult;

import java.util.Collection;
import java.util.List;

public class GroupVerifier {
    private final ApplicationId applicationId;
    private final RemoteJiraService remoteJiraService;

    public GroupVerifier(ApplicationId applicationId, RemoteJiraService remoteJiraService) {
        this.applicationId = applicationId;
        this.remoteJiraService = remoteJiraService;
    }

    /**
     * The result follows the iteration order of the service's answer rather than the order of the
     * input, and can be shorter than the input, e.g. three names in with one known group give one
     * name out.
     */
    public Collection<String> verify(Collection<String> stringValues) throws ExocetException {
        Collection<GroupResult> groups = remoteJiraService.getExistingGroupsByName(applicationId, stringValues);

        List<String> verifiedNames = Lists.newArrayList();
        for (GroupResult groupResult : groups) {
            verifiedNames.add(groupResult.getName());
        }

        return verifiedNames;
    }
}
