/*
 * Web action that shows and submits a form for a new issue tied to an existing parent issue by an
 * issue link. doDefault saves the link direction, link type id, parent id and operation id in the
 * HTTP session under CREATION_TMP_DATA. It then pre-fills the form, taking values from the parent
 * through the linking service when the operation has a specific mapping and using defaults
 * otherwise. doExecute creates the issue through the inherited creation logic. doPostCreationTasks
 * then links the new issue to the parent, copies attachments and watchers when enabled, updates
 * parent fields and redirects. Each of these methods first checks the licence and returns
 * "invalidlicense" when the check fails.
 */
package com.dalralix.jira.plugins.exocet.webwork;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.util.JiraUrlCodec;
import com.atlassian.jira.web.action.issue.CreateIssueDetails;
import com.atlassian.jira.web.action.issue.IssueCreationHelperBean;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.rest.CreationDataRepresentation;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.service.LinkingNewIssueService;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

import webwork.action.ActionContext;

/**
 * The public getters and setters carry the request parameters that the methods below read, chiefly
 * parentid, link_id, link_direction and operationid.
 */
public class CreateIssueAndLinkDetailsAction extends CreateIssueDetails implements CertifiedAction {

    // Section attribute(s)
    // ================================================================================

    private static final long serialVersionUID = 5750092246032338625L;
    private static final Logger LOG = Logger.getLogger(CreateIssueAndLinkDetailsAction.class);

    // ~--- fields
    // ---------------------------------------------------------------------------
    private Long pid;
    private String issuetype;
    /**
     * Compared case-insensitively with "outward": that value makes the new issue the link source,
     * and any other value makes the parent the source.
     */
    private String link_direction;
    /**
     * Id of the issue link type; a link is created only when issueLinkTypeManager finds a type
     * with this id.
     */
    private Long link_id;
    /**
     * Id of the parent issue; longValue() is called on it in doDefault when the operation has a
     * specific mapping, and in doPostCreationTasks when the new issue is viewable, so it must be
     * set in those cases.
     */
    private Long parentid;
    private Long operationid;

    protected final IssueManager issueManager;
    protected final IssueLinkManager issueLinkManager;
    protected final IssueLinkTypeManager issueLinkTypeManager;
    protected final IssueFactory issueFactory;
    protected final LinkingNewIssueService linkingNewIssueService;
    protected final OperationManager operationManager;
    /**
     * Set only by doDefault on the mapped path; doPostCreationTasks reloads the parent into a
     * local variable instead of reading this field.
     */
    private Issue parentIssue;
    protected final ConfigurationDataProviderService configurationDataProviderService;


    // ~--- constructors
    // ---------------------------------------------------------

    public CreateIssueAndLinkDetailsAction(IssueFactory issueFactory, IssueCreationHelperBean issueCreationHelperBean,
                                           IssueService issueService, IssueManager issueManager, final IssueLinkManager issueLinkManager,
                                           LinkingNewIssueService linkingNewIssueService, OperationManager operationManager,
                                           ConfigurationDataProviderService configurationDataProviderService, IssueLinkTypeManager issueLinkTypeManager) {
        super(issueFactory, issueCreationHelperBean, issueService);this.issueFactory = issueFactory;
        this.issueManager = issueManager;
        this.issueLinkManager = issueLinkManager;
        this.linkingNewIssueService = linkingNewIssueService;
        this.operationManager = operationManager;
        this.configurationDataProviderService = configurationDataProviderService;
        this.issueLinkTypeManager = issueLinkTypeManager;
    }

    // Section methods
    // ================================================================================

    @Override
    public String doDefault() throws Exception {

        if (!isLicenceValid()) {
            return "invalidlicense";
        }

        // The creation data is stored before the parent is checked, so it stays in the session
        // even when this method later returns "error"; the last argument is false here, while the
        // sub-task action passes true.
        final HttpSession session = ActionContext.getRequest().getSession();
        CreationDataRepresentation creationData =
                new CreationDataRepresentation(getLink_direction(), getLink_id(), getParentid(), getOperationid(), Boolean.valueOf(false));
        session.setAttribute("CREATION_TMP_DATA", creationData);

        try {
            // With a specific mapping for the operation, the form is filled from the parent issue;
            // otherwise plain defaults are used.
            if (linkingNewIssueService.hasSpecificMapping(operationid)) {
                parentIssue = issueManager.getIssueObject(parentid.longValue());
                // A missing parent or one the logged-in user may not browse ends the request with
                // "error" before any parent value is copied.
                if (parentIssue == null || !ComponentAccessor.getPermissionManager().hasPermission(Permissions.BROWSE, parentIssue, getLoggedInUser())) {
                    return "error";
                }
                // The service reads the parent and writes the inherited values into this action's
                // field values holder, which the form then shows.
                linkingNewIssueService.populateFieldHolderWithInheritValues(getFieldScreenRenderer(), operationid, parentIssue, getIssueObject(), getFieldValuesHolder());
            } else {
                // An empty list is passed as the second argument, so defaults are filled without
                // any extra field list.
                populateFieldHolderWithDefaults(getIssueObject(), Collections.EMPTY_LIST);
            }
        } catch (LinkinException e) {
            // A LinkinException from the service becomes the "error" result; only the stack trace
            // is printed.
            e.printStackTrace();
            return "error";
        }

        return INPUT;
    }

    /**
     * The submit step requires a valid XSRF token, while doDefault, which only shows the form, has
     * no such annotation.
     */
    @RequiresXsrfCheck
    @Override
    protected String doExecute() throws Exception {

        if (!isLicenceValid()) {
            return "invalidlicense";
        }

        try {
            createIssue();
            // Validation or creation errors end the request with ERROR before any linking, so the
            // post-creation steps only run for an issue that was created.
            if (hasAnyErrors()) {
                return ERROR;
            }

            return doPostCreationTasks();

        } catch (Exception e) {
            log.error(e, e);

            // When the exception has no message, the full stack trace is shown as the error text,
            // so the user never gets an empty message.
            addErrorMessage((e.getMessage() != null) ? e.getMessage() : ExceptionUtils.getFullStackTrace(e));

            return ERROR;
        }
    }

    /**
     * Marked final, so subclasses cannot replace the linking steps.
     */
    protected final String doPostCreationTasks() throws Exception {

        if (!isLicenceValid()) {
            return "invalidlicense";
        }

        // The key is URL-encoded once and reused in every redirect below.
        final String issueKey = JiraUrlCodec.encode(getKey());

        // link the created issue to its parent only if it can be viewed and the link type exists
        if (isIssueValid()) {

            final Issue parentIssue = issueManager.getIssueObject(this.parentid.longValue());
            // Wraps the issue returned by getIssue() in an Issue object whose id is used for the
            // link.
            final Issue currentIssue = issueFactory.getIssue(getIssue());

            // When the parent is gone or not browsable, the user still lands on the new issue, but
            // no link, attachment copy, watcher copy or parent update takes place.
            if (parentIssue == null || !ComponentAccessor.getPermissionManager().hasPermission(Permissions.BROWSE, parentIssue, getLoggedInUser())) {
                return getRedirect("/browse/" + issueKey);
            }
            
            if (issueLinkTypeManager.getIssueLinkType(link_id) != null) {
                // Example: with link_direction "Outward" the new issue is the source and the
                // parent the destination; with "inward" the two ids swap places.
                if (link_direction.equalsIgnoreCase("outward")) {
                    // Arguments are source id, destination id, link type id, a null sequence and
                    // the acting user.
                    issueLinkManager.createIssueLink(currentIssue.getId(), parentIssue.getId(), link_id, null, getLoggedInUser());
                } else {
                    issueLinkManager.createIssueLink(parentIssue.getId(), currentIssue.getId(), link_id, null, getLoggedInUser());
                }
            }

            // Attachments are copied from parent to child only when the operation enables it for
            // this parent.
            if (operationManager.isDuplicateAttachmentsActivated(parentIssue, getOperationid())) {
                linkingNewIssueService.duplicatAttachments(parentIssue, currentIssue);
            }

            if (operationManager.hasWatcherToAdd(parentIssue, getOperationid())) {
                linkingNewIssueService.addWatcherToChildIssue(parentIssue, currentIssue, operationid);
            }

            // Runs on every path where the parent is browsable, whatever the attachment and
            // watcher settings.
            linkingNewIssueService.updateParentFieldsValue(parentIssue, currentIssue, operationid);

            return getRedirect("/browse/" + issueKey);
        } else {
            // Errors are cleared so they do not show on the page reached when the user cannot
            // browse the issue just created.
            errorMessages.clear();
            return getRedirect("CantBrowseCreatedIssue.jspa?issueKey=" + issueKey);
        }
    }

    // Getters & regions & setters
    // ~--------------------------------------------------------

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(String issuetype) {
        this.issuetype = issuetype;
    }

    public String getLink_direction() {
        return link_direction;
    }

    public void setLink_direction(String link_direction) {
        this.link_direction = link_direction;
    }

    public Long getLink_id() {
        return link_id;
    }

    public void setLink_id(Long link_id) {
        this.link_id = link_id;
    }

    public Long getParentid() {
        return parentid;
    }

    public void setParentid(Long parentid) {
        this.parentid = parentid;
    }

    public Long getOperationid() {
        return operationid;
    }

    public void setOperationid(Long operationid) {
        this.operationid = operationid;
    }

    @Override
    public void setKey(String key) {
        // Blank keys are ignored, so an empty or whitespace-only parameter such as "  " keeps any
        // key already set.
        if (StringUtils.isNotBlank(key)) {
            super.setKey(key);
        }
    }

    /**
     * Replaces the inherited holder map as a whole; later form rendering and creation read
     * whatever map is set here.
     */
    public void setFieldValuesHolder(Map fieldValuesHolder) {
        this.fieldValuesHolder = fieldValuesHolder;
    }

    @Override
    public boolean isLicenceValid() {
        // The licence state comes from the configuration service on each call.
        return configurationDataProviderService.isLicenceValid();
    }
}
