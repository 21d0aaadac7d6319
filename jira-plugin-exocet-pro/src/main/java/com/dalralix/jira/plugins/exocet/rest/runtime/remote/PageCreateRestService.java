/*
 * Passes space and page lookups on to a linked remote Confluence. On each request, each endpoint
 * fetches the remote Confluence resource from the inherited utilities service and returns its
 * result through okOrError. Pages are listed per space key, such as a key taken from the spaces
 * listing.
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
 * Class to deal with remote Confluence JSON API.
 */
@Path("/exocet/runtime/confluence")
@Scanned
public class PageCreateRestService extends AbstractRestService {

    @Autowired
    public PageCreateRestService(ExocetRestUtilitiesService exocetRestUtilitiesService) {
        super(exocetRestUtilitiesService);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("page/application/{applicationId}/spaces")
    public Response getAllSpaces(@PathParam("applicationId") String applicationId) {
        return okOrError(exocetRestUtilitiesService.getRemoteConfluenceRestResource().getSpaces(applicationId));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("page/application/{applicationId}/spaces/{spaceKey}/pages")
    public Response getAllSpacesPages(@PathParam("applicationId") String applicationId, @PathParam("spaceKey") String spaceKey) {
        return okOrError(exocetRestUtilitiesService.getRemoteConfluenceRestResource().getPages(applicationId, spaceKey));
    }

}
