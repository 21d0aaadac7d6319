/*
 * Runs as a workflow post-function that creates a new issue from a configured operation and links
 * it to the issue going through the transition. The operation id and the verification flag come
 * from the descriptor args written by CreateAndLinkFunctionFactory.getDescriptorParams. Creation
 * passes a chain of gates: licence, the user's right to link, global linking switch, operation
 * lookup, create permission in the destination project, complete field mapping and a positive
 * match with the parent issue. A failing gate logs or silently returns without creating anything,
 * and a LinkinException is printed and not rethrown, so it never fails the transition.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.workflow.function.issue.AbstractJiraFunctionProvider;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.WorkflowException;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.IssueDestination;
import com.dalralix.jira.plugins.exocet.bean.Operation;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.service.LinkingNewIssueService;
import com.dalralix.jira.plugins.exocet.webwork.CertifiedAction;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CreateAndLinkFunction extends AbstractJiraFunctionProvider implements CertifiedAction {


    protected static final Logger LOG = Logger.getLogger(CreateAndLinkFunction.class);

    private final OperationManager operationManager;
    private final LinkingNewIssueService linkingNewIssueService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final ProjectManager projectManager;
    protected final PermissionManager permissionManager;
    protected final ConfigurationDataProviderService configurationDataProviderService;

    public CreateAndLinkFunction(JiraAuthenticationContext jiraAuthenticationContext,
                                 OperationManager operationManager,
                                 LinkingNewIssueService linkingNewIssueService,
                                 ProjectManager projectManager,
                                 PermissionManager permissionManager,
                                 ConfigurationDataProviderService configurationDataProviderService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.permissionManager = permissionManager;
        this.operationManager = operationManager;
        this.linkingNewIssueService = linkingNewIssueService;
        this.projectManager = projectManager;
        this.configurationDataProviderService = configurationDataProviderService;
    }

    /**
     * transientVars supplies the issue under transition and args holds the descriptor params
     * stored by the factory; no value is returned, and the only outcome is whether
     * createAndLinkNewIssue is called.
     */
    @SuppressWarnings("unchecked")
    public void execute(Map transientVars, Map args, PropertySet ps) throws WorkflowException
    {
        Issue parentIssue = (Issue)transientVars.get("issue");

        // If the licence or the user's linking right fails, the function does nothing and writes
        // no log entry.
        if (isLicenceValid() && linkingNewIssueService.isUserAllowedToLink(parentIssue)) {

            // Get the id of the mapping configured for this post function

            Long mappingId = Long.parseLong((String)args.get("lnio.pf.mapping.id"));
            // Holds "on" or "off" as written by the factory; only the exact string "on" turns on
            // the duplicate check further down.
            String enableVerif = (String)args.get("lnio.pf.condition");
            // Starts at 0 so that creation needs checkMatchingIssue to report a positive level.
            int matchingLevel = 0;
            Operation currentOperation;
            try {
                //If user has set the issue linking to be disabled in the global config, do nothing
                if (linkingNewIssueService.isLinkingEnabled()) {


                    // Lookup failures surface as LinkinException and land in the catch at the end.
                    currentOperation = operationManager.getOperationById(mappingId);
                    if (currentOperation == null) {
                        LOG.warn("The operation defined for this post function doesn't exist, so the issue isn't created");
                        return;
                    }
                    // Create permission is checked for the logged-in user, not for the parent
                    // issue's reporter or assignee.
                    User currentUser = this.jiraAuthenticationContext.getLoggedInUser();

                    IssueDestination destiniationIssue = currentOperation.getIssueDestination();
                    Project destinationProject = null;
                    // A destination project id of -1 means the parent issue's own project: a
                    // parent in project X with id -1 targets X, while any other id is resolved
                    // through the project manager; the null test keeps a null Long from being
                    // unboxed in the comparison.
                    if (destiniationIssue.getProjectId() != null && destiniationIssue.getProjectId() == -1) {
                        destinationProject = parentIssue.getProjectObject();
                    } else {
                        destinationProject = this.projectManager.getProjectObj(destiniationIssue.getProjectId());
                    }
                    //Is the user allowed to create an issue in destination project
                    if (this.permissionManager.hasPermission(Permissions.CREATE_ISSUE, destinationProject, currentUser)) {

                        //Checks if there's no unmapped field, so creation can be done through fields values
                        if (linkingNewIssueService.creationByPostFunctionCouldBeDone(currentOperation, parentIssue)) {
                            // Reached only when every mandatory field of the child issue scheme
                            // has a mapping.
                            LOG.debug("Pas de champs non mappés");

                            if (currentOperation != null) {
                                //We check if parent issue's project and type match the mapping's issue parent
                                matchingLevel = this.operationManager.checkMatchingIssue(currentOperation, parentIssue);
                                LOG.debug("Niveau de matching entre mapping.getIssueParent() et parentIssue : " + matchingLevel);

                                // A level of 0 means the parent's project and type don't match the
                                // operation's parent, and the function stops here with only the
                                // debug log above.
                                if (matchingLevel > 0) {
                                    // With verification on, a new issue is created only if no
                                    // existing linked issue shares the operation's child scheme;
                                    // with anything else it is always created.
                                    if (enableVerif.compareTo("on") == 0) {
                                        // Example: the parent has two linked issues and one
                                        // matches the child scheme, so nothing is created; if
                                        // neither matches, or there are none, one issue is
                                        // created.
                                        List<Issue> existingLinkedIssues = linkingNewIssueService.getExistingLinkedIssues(parentIssue);
                                        //At least one linked issue
                                        if (existingLinkedIssues != null && existingLinkedIssues.size() > 0) {
                                            //There's at least one linked issue, with the same issue child scheme
                                            if (linkingNewIssueService.existsLinkedIssuesWithSameIssueChildScheme(parentIssue, existingLinkedIssues, currentOperation)) {
                                                LOG.debug("There's at least one linked issue, with the same issue child scheme");
                                            } else {
                                                LOG.debug("There's no linked issue with the same issue child scheme");
                                                linkingNewIssueService.createAndLinkNewIssue(parentIssue, currentOperation);
                                            }
                                        } else {
                                            LOG.debug("There's no linked issues to the parent issue");
                                            linkingNewIssueService.createAndLinkNewIssue(parentIssue, currentOperation);
                                        }
                                    } else {
                                        LOG.debug("Verification condition isn't enabled");
                                        linkingNewIssueService.createAndLinkNewIssue(parentIssue, currentOperation);
                                    }
                                }
                            }
                        } else {
                            LOG.warn("Mandatory fields on the mapping child issue scheme are not mapped in the " +
                                    "field by field mapping. The issue can't be created");
                        }
                    } else {
                        LOG.warn("The current user hasn't the good rights to create a new issue in the destination project defined");
                    }
                } else {
                    LOG.warn("The issue linking isn't enabled, so the issue isn't created");
                }
            } catch (LinkinException e) {
                // The error is printed and swallowed, so the transition completes without the new
                // issue.
                e.printStackTrace();
            }
        }
    }

    /**
     * The same licence check gates execute before any other work.
     */
    public boolean isLicenceValid(){
        return this.configurationDataProviderService.isLicenceValid();
    }

}
