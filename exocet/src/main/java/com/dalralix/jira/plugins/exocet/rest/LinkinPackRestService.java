/*
 * Exposes one GET endpoint that returns the creation data held in the caller's HTTP session, as
 * JSON or XML. Another part of the program is expected to store that data under the session
 * attribute read here.
 */
package com.dalralix.jira.plugins.exocet.rest;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

/**
 * REST resource returning the creation data stored in the session.
 */
@Path("/data")
public class LinkinPackRestService {
	private static final Logger LOG = Logger.getLogger(LinkinPackRestService.class);

	@GET
	@AnonymousAllowed
	@Produces({MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Path("get")
	public Response get(@Context final HttpServletRequest request) {
		LOG.debug("Initialize filters Panel");
		// request.getSession() creates a new, empty session when the caller has none. In that case
		// the lookup below finds nothing.
		final HttpSession session = request.getSession();
		// Gives null when the attribute is absent. A value of any other type under this key makes
		// the cast throw ClassCastException.
		final CreationDataRepresentation data = (CreationDataRepresentation)session.getAttribute("CREATION_TMP_DATA");

		// Always answers with status 200. A null entity yields an empty body rather than an error
		// status.
		return Response.ok(data).build();
	}
}
