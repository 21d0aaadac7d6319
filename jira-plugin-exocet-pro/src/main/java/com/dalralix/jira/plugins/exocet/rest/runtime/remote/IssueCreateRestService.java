/*
 * Passes three lookups on to a linked remote Jira: all projects, projects in one category, and the
 * issue types of one project. On every call, each endpoint fetches the remote Jira resource from
 * the inherited utilities service. It passes along the application id taken from the path and
 * hands the result straight to okOrError, so all response shaping happens there.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.remote;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.dalralix.jira.plugins.exocet.rest.AbstractRestService;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class to deal with remote Jira JSON API.
 */
@Path("/exocet/runtime/jira")
@Scanned
public class IssueCreateRestService extends AbstractRestService {

    @Autowired
    public IssueCreateRestService(ExocetRestUtilitiesService exocetRestUtilitiesService) {
        super(exocetRestUtilitiesService);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("remote/{id}/projects")
    public Response getAllRemoteProjects(@PathParam("id") String applicationId) {
        return okOrError(exocetRestUtilitiesService.getRemoteJiraRestResource().getProjects(applicationId));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("remote/{id}/projectsByCategory/{categoryId}")
    public Response getAllRemoteProjectsByCategory(@PathParam("id") String applicationId, @PathParam("categoryId") String categoryId) {
        return okOrError(exocetRestUtilitiesService.getRemoteJiraRestResource().getProjectsByCategory(applicationId, categoryId));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("remote/{id}/projects/{pid}/issuetypes")
    public Response getAllIssuetypes(@PathParam("id") String applicationId, @PathParam("pid") Long projectId) {
        return okOrError(exocetRestUtilitiesService.getRemoteJiraRestResource().getIssueTypesByProject(applicationId, projectId));
    }
}
