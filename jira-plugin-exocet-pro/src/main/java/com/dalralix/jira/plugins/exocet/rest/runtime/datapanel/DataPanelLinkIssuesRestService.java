/*
 * Serves the runtime REST endpoints for linking issues from a data panel: a GET that returns one
 * page of candidate issues plus the link types the user may pick, and a PUT that links one issue
 * to a list of issue keys. The GET looks up the panel configuration and the issue, then builds a
 * search that asks for one extra row. It hands that search to DataPanelDTOConverter and then to
 * DtoToRestModelDatapanelConverter, which uses the extra row to set hasNext. Last, it attaches the
 * link-type groups, filtered by the panel's selector. The PUT turns the link-type form value into
 * a link id and a direction through ExocetLinkFormService, checks the request with
 * IssueLinkService and only then adds the links. The injected collaborators are all final, and the
 * class keeps no other state.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel;

import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraLinkTypeEntity;
import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.converter.DtoToRestModelDatapanelConverter;
import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model.DataPanelLinkTypeGroupRestViewModel;
import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model.DataPanelLinkTypeRestViewModel;
import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model.DataPanelRestViewModel;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.datapanel.JqlSearchProperties;
import com.dalralix.jira.plugins.exocet.service.operation.ExocetLinkFormService;
import com.dalralix.jira.plugins.exocet.webpanel.converter.dto.DataPanelDTOConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelDTO;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

@Path("/exocet/runtime/dataPanels/linkIssues")
@Scanned
public class DataPanelLinkIssuesRestService {

    private final LocalDataPanelConfigurationService configurationService;
    private final DtoToRestModelDatapanelConverter dtoToRestModelDatapanelConverter;
    private final DataPanelDTOConverter dataPanelDTOConverter;
    private final IssueManager issueManager;
    private final ExocetLinkFormService exocetLinkFormService;
    private final IssueLinkService issueLinkService;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public DataPanelLinkIssuesRestService(LocalDataPanelConfigurationService configurationService, DtoToRestModelDatapanelConverter dtoToRestModelDatapanelConverter,
                                          DataPanelDTOConverter dataPanelDTOConverter, @ComponentImport IssueManager issueManager,
                                          ExocetLinkFormService exocetLinkFormService, @ComponentImport IssueLinkService issueLinkService,
                                          @ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        this.configurationService = configurationService;
        this.dtoToRestModelDatapanelConverter = dtoToRestModelDatapanelConverter;
        this.dataPanelDTOConverter = dataPanelDTOConverter;
        this.issueManager = issueManager;
        this.exocetLinkFormService = exocetLinkFormService;
        this.issueLinkService = issueLinkService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    /**
     * Returns 200 with an empty JSON list, not a panel model, when either id is missing or no
     * panel has the given id, so clients receive two response shapes. Paging comes from start
     * (offset, default 0) and max (rows shown, default 5), and filter is an optional JQL string
     * that is empty by default.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/dataPanel/{dataPanelId}/issue/{issueId}/issues/available")
    public Response getAllAvailableIssues(@PathParam("dataPanelId") Long dataPanelId, @PathParam("issueId") Long issueId,
                                          @QueryParam("filter") @DefaultValue("") String jql,
                                          @QueryParam("start") @DefaultValue("0") int start,
                                          @QueryParam("max") @DefaultValue("5") int max) {
        try {
            if (dataPanelId == null || issueId == null){
                return Response.ok(Lists.newArrayList()).build();
            }
            // The configuration lookup takes an int, so the Long path id is narrowed with
            // intValue.
            Option<LocalJiraDataPanel> dataPanelById = configurationService.getDataPanelById(dataPanelId.intValue());
            if(dataPanelById.isEmpty()){
                return Response.ok(Lists.newArrayList()).build();
            }
            Issue issue = issueManager.getIssueObject(issueId);
            LocalJiraDataPanel dataPanel = dataPanelById.get();
            //We set max + 1 in order to easily deduce "hasNext" property.
            JqlSearchProperties jqlSearchProperties = toProperties(jql, start, max + 1);
            // The same properties object goes to both converters, so the row count the search
            // asked for is the one the hasNext check compares against.
            DataPanelDTO dtoExceptLinkedIssues = dataPanelDTOConverter.getLocalDataPanelDTOExceptLinkedIssues(dataPanel, issue, jqlSearchProperties);
            // With the default max of 5 the search asks for 6 rows: if 6 come back, the converter
            // sets hasNext and drops the sixth row, so the client still sees at most 5.
            DataPanelRestViewModel dataPanelRestViewModel = dtoToRestModelDatapanelConverter.convert(dtoExceptLinkedIssues, jqlSearchProperties);
            // Link-type groups are added after conversion and depend only on the panel
            // configuration and the available link types, not on the search page.
            dataPanelRestViewModel.setLinkTypesGroups(getLinkTypeGroups(dataPanel));
            return Response.ok(dataPanelRestViewModel).build();
        } catch (Error e){
            return Response.serverError().build();
        }
    }

    /**
     * The max received here is already the enlarged value the caller computed, not the client's
     * max.
     */
    private JqlSearchProperties toProperties(String jql, int start, int max) {
        return new JqlSearchProperties(jql,start,max);
    }

    /**
     * Builds one group for each link type that ExocetLinkFormService returns. When the panel has a
     * non-empty selector, each group is cut down to the entries whose form id matches a selector
     * entry, and groups left empty are dropped. Example: if the selector names only the outward
     * direction of one link type, that type's group keeps one entry and every group with no match
     * is removed.
     */
    private List<DataPanelLinkTypeGroupRestViewModel> getLinkTypeGroups(LocalJiraDataPanel dataPanel) {
        List<DataPanelLinkTypeGroupRestViewModel> allRestLinkTypeGroups = exocetLinkFormService.getLinkTypes()
                .stream()
                .map(this::toDataPanelLinkTypeGroupRestViewModel)
                .collect(Collectors.toList());

        List<LinkType> linkTypesDataPanel = dataPanel.getLinkTypeSelector();
        // A null or empty selector means no restriction, so all groups are returned unfiltered.
        if (linkTypesDataPanel == null || linkTypesDataPanel.isEmpty()){
            return allRestLinkTypeGroups;
        }
        // Changes the groups in place. Both sides of the match come from getLinkTypeFormId, so a
        // selector entry keeps a link type only when its link id and direction string give the
        // same form id, compared with equals.
        allRestLinkTypeGroups.stream().forEach(groupRestViewModel -> {
            List<DataPanelLinkTypeRestViewModel> collect = groupRestViewModel
                    .getLinkTypes()
                    .stream()
                    .filter(restLinkType -> linkTypesDataPanel
                            .stream()
                            .map(it -> exocetLinkFormService.getLinkTypeFormId(it.getLinkId(), it.getLinkDirection().toString()))
                            .anyMatch(it -> it.equals(restLinkType.getId())))
                    .collect(Collectors.toList());
            groupRestViewModel.setLinkTypes(collect);
        });
        // Only groups that still hold at least one link type are returned, so on this path no
        // returned group is empty.
        List<DataPanelLinkTypeGroupRestViewModel> finalLinkTypes = allRestLinkTypeGroups.stream()
                .filter(groupRestViewModel -> !groupRestViewModel.getLinkTypes().isEmpty())
                .collect(Collectors.toList());
        return finalLinkTypes;
    }

    /**
     * Maps one Jira link type to a group named by its label, with one entry for each inward or
     * outward link. Each entry's id is the form id from ExocetLinkFormService, the same kind of
     * value that linkSelectedIssues decodes from its path.
     */
    private DataPanelLinkTypeGroupRestViewModel toDataPanelLinkTypeGroupRestViewModel(JiraLinkTypeEntity jiraLinkTypeEntity) {
        DataPanelLinkTypeGroupRestViewModel linkTypeGroup = new DataPanelLinkTypeGroupRestViewModel();
        linkTypeGroup.setName(jiraLinkTypeEntity.getLabel());
        linkTypeGroup.setLinkTypes(jiraLinkTypeEntity.getInwardOutwardLinks()
                .stream().map(jiraLinkEntity -> {
                    DataPanelLinkTypeRestViewModel linkType = new DataPanelLinkTypeRestViewModel();
                    linkType.setId(exocetLinkFormService.getLinkTypeFormId(jiraLinkEntity.getId(), jiraLinkEntity.getDirection()));
                    linkType.setName(jiraLinkEntity.getLabel());
                    return linkType;
                }).collect(Collectors.toList()));
        return linkTypeGroup;
    }

    /**
     * Links the issue to each key in the JSON body, using the link type encoded in the path. Any
     * failed precondition or failed validation answers 204 No Content rather than an error status.
     * A 200 means the links were added, and any thrown exception becomes a 500.
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/dataPanel/{dataPanelId}/issue/{issueId}/linkType/{linkType}")
    public Response linkSelectedIssues(@PathParam("dataPanelId") Long dataPanelId, @PathParam("issueId") Long issueId,
                                       @PathParam("linkType") String linkTypeForm, List<String> issueKeys) {
        try{
            Issue issue = issueManager.getIssueObject(issueId);
            ApplicationUser loggedInUser = jiraAuthenticationContext.getLoggedInUser();
            // Needs an existing issue, a logged-in user and at least one target key; otherwise
            // nothing is linked.
            if (issue == null || loggedInUser == null || (issueKeys == null || issueKeys.isEmpty())) {
                return Response.noContent().build();
            }
            // Only form values that contain an underscore are passed on to the form service; any
            // other value ends the request with 204.
            if (linkTypeForm == null || !linkTypeForm.trim().contains("_")){
                return Response.noContent().build();
            }
            // Both the link id and the direction must decode; if either is empty, no link is
            // attempted.
            Option<Long> linkTypeId = exocetLinkFormService.getLinkIdFromFormValue(linkTypeForm);
            Option<Direction> linkDirection = exocetLinkFormService.getLinkTypeDirection(linkTypeForm);
            if (linkTypeId.isEmpty() || linkDirection.isEmpty()){
                return Response.noContent().build();
            }

            // Validation runs as the logged-in user, and its result is what addIssueLinks
            // consumes, so links are only created from a result that reported valid.
            IssueLinkService.AddIssueLinkValidationResult addIssueLinkValidationResult = issueLinkService.validateAddIssueLinks(loggedInUser, issue,
                    linkTypeId.getOrNull(), linkDirection.getOrNull(), issueKeys, false);
            if (!addIssueLinkValidationResult.isValid()){
                return Response.noContent().build();
            }
            issueLinkService.addIssueLinks(loggedInUser, addIssueLinkValidationResult);
            return Response.ok().build();
        } catch (Throwable e){
            return Response.serverError().build();
        }
    }
}
