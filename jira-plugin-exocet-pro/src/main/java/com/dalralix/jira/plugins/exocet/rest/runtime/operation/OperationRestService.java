/*
 * Serves read-only JSON lookups for an operation dialog: all projects, projects by category or by
 * issue type, and link types. Each endpoint first calls the inherited validateReadAccess; if that
 * yields errors, it returns them through okOrError before touching any service. Project data comes
 * from ExocetRestCommonService and ProjectManager and link types from ExocetLinkFormService.
 * SoftwareAccessService is used only to choose which link-type list an issue type gets.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.AbstractRestService;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityGroup;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestCommonService;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.service.operation.ExocetLinkFormService;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
@Path("/exocet/runtime/operation")
@Scanned
public class OperationRestService extends AbstractRestService {

	private final ExocetRestCommonService exocetRestCommonService;
	private final ProjectManager projectManager;
	private final ExocetLinkFormService exocetLinkFormService;
	private final SoftwareAccessService softwareAccessService;

	@Autowired
	public OperationRestService(ExocetRestUtilitiesService exocetRestUtilitiesService,
								ExocetRestCommonService exocetRestCommonService,
								ProjectManager projectManager,
								ExocetLinkFormService exocetLinkFormService,
								SoftwareAccessService softwareAccessService) {
		super(exocetRestUtilitiesService);
		this.exocetRestCommonService = exocetRestCommonService;
		this.projectManager = projectManager;
		this.exocetLinkFormService = exocetLinkFormService;
		this.softwareAccessService = softwareAccessService;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/dialog/projects")
	public Response getProjects() {
		// A defined Option means the caller failed the access check; the errors become the
		// response and nothing else runs.
		Option<ErrorCollection> validateReadAccess = validateReadAccess();
		if (validateReadAccess.isDefined()) {
			return okOrError(validateReadAccess);
		}
		Option<AtlassianEntityGroup> projectGroupOption = exocetRestCommonService.getProjects(true);
		// When there is no project group, the endpoint returns an empty JSON array rather than an
		// error, so the dialog still receives a list.
		if (projectGroupOption.isEmpty()) {
			return Response.ok(Lists.newArrayList()).build();
		}
		// Only the group's children are returned: copying them into a fresh list drops the group
		// wrapper itself.
		List<AtlassianEntity> projects = Lists.newArrayList();
		projects.addAll(projectGroupOption.get().getChildren());

		return Response.ok(projects).build();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/dialog/projectsFromCategory/{categoryId}")
	public Response getProjectsFromCategory(@PathParam("categoryId") final Long categoryId) {
		Option<ErrorCollection> validateReadAccess = validateReadAccess();
		if (validateReadAccess.isDefined()) {
			return okOrError(validateReadAccess);
		}
		List<AtlassianEntity> result = Lists.newArrayList();
		// The category id goes straight to ProjectManager, and a null or empty result counts as no
		// projects, which gives an empty array.
		final Collection<Project> projects = projectManager.getProjectObjectsFromProjectCategory(categoryId);
		if (projects != null && !projects.isEmpty()) {
			result.addAll(exocetRestCommonService.format(projects, ""));
		}

		return Response.ok(result).build();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/dialog/projectsByIssueType/{issueTypeId}")
	public Response getProjectsByIssueType(@PathParam("issueTypeId") final Long issueTypeId) {
		Option<ErrorCollection> validateReadAccess = validateReadAccess();
		if (validateReadAccess.isDefined()) {
			return okOrError(validateReadAccess);
		}

		// Filtering by issue type happens entirely inside the common service, and its result is
		// returned as is.
		return Response.ok(exocetRestCommonService.getProjectsByIssueType(issueTypeId)).build();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/dialog/linkTypes")
	public Response getLinkTypes() {
		Option<ErrorCollection> validateReadAccess = validateReadAccess();
		if (validateReadAccess.isDefined()) {
			return okOrError(validateReadAccess);
		}

		return Response.ok(exocetLinkFormService.getLinkTypesWithoutGroupOptions()).build();
	}
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/dialog/linkTypesByIssueType/{issueTypeId}")
	public Response getLinkTypesByIssueType(@PathParam("issueTypeId") final Long issueTypeId) {
		Option<ErrorCollection> validateReadAccess = validateReadAccess();
		if (validateReadAccess.isDefined()) {
			return okOrError(validateReadAccess);
		}

		// This check runs after the access check, so a caller without read access gets the access
		// error even when the id is missing.
		if (issueTypeId == null) {
			return okOrError(ExocetErrorCollection.error(getI18nHelper().getText("Current issue ID cannot be null")).toOption());
		}

		return Response.ok(getLinkTypesByIssueTypeId(issueTypeId)).build();
	}

	/**
	 * Picks the link-type list by issue type. An epic type gets the plain list, the same one
	 * /dialog/linkTypes returns; any other type gets
	 * getLinkTypesIncludeHasEpicLinkWithoutGroupOptions. For example, id 10000 reaches
	 * isEpicIssueType as the string "10000".
	 */
	private List<AtlassianEntity> getLinkTypesByIssueTypeId(final Long issueTypeId) {
		if (softwareAccessService.isEpicIssueType(String.valueOf(issueTypeId))) {
			return exocetLinkFormService.getLinkTypesWithoutGroupOptions();
		}
		return exocetLinkFormService.getLinkTypesIncludeHasEpicLinkWithoutGroupOptions();
	}

}
