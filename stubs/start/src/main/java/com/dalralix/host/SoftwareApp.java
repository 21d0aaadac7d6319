/*
 * Adds Jira Software's parts to the host on install: the Software application, an Epic issue type
 * added to each software project present at that point, the Epic-Story Link type and the Epic Link
 * field. Each part is published to the plug-ins as its OSGi managed service, and serve maps
 * RapidBoard.jspa to a servlet that shows one issue's details tab.
 */
package com.dalralix.host;

import com.atlassian.application.api.ApplicationManager;
import com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService;
import com.atlassian.greenhopper.api.issuelink.ManagedIssueLinkTypesService;
import com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.BundleContext;
import org.springframework.context.support.GenericApplicationContext;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the Jira Software app, switched on by seed.json (apps.software): the Jira Software
 * application; the epic issue type (Epic, added to the projects of type software), the epic link
 * type (Epic-Story Link, a system link type) and the epic link field (Epic Link), each told by the
 * app's OSGi service for it; and the issue details of its boards at
 * /secure/RapidBoard.jspa?selectedIssue=ISSUE-KEY, with the web panels of the details view.
 */
public final class SoftwareApp extends App {
    static final String EPIC_LINK_FIELD_TYPE = "com.pyxis.greenhopper.jira:gh-epic-link";
    private static final String DETAILS_PANELS = "atl.gh.issue.details.tab";

    @Override
    void install(GenericApplicationContext host, BundleContext osgi) {
        host.getBean(ApplicationManager.class).install(ApplicationKeys.SOFTWARE);
        IssueType epic = host.getBean(IssueTypeManager.class).createIssueType("Epic", false, null);
        for (Project project : host.getBean(ProjectManager.class).getProjectObjects()) {
            if ("software".equals(project.getProjectTypeKey().getKey())) {
                project.addIssueType(epic);
            }
        }
        osgi.registerService(ManagedIssueTypesService.class.getName(), new ManagedIssueTypesService(epic), null);
        osgi.registerService(ManagedIssueLinkTypesService.class.getName(), new ManagedIssueLinkTypesService(
                host.getBean(IssueLinkTypeManager.class).createIssueLinkType("Epic-Story Link", "is epic of", "has epic", "jira_epic")), null);
        osgi.registerService(ManagedCustomFieldsService.class.getName(), new ManagedCustomFieldsService(
                host.getBean(CustomFieldManager.class).createCustomField("Epic Link", EPIC_LINK_FIELD_TYPE)), null);
    }

    @Override
    void serve(ServletContextHandler handler, IssueViewServlet issueView, GenericApplicationContext host) {
        handler.addServlet(new ServletHolder(new DetailsServlet(issueView, host)), "/secure/RapidBoard.jspa");
    }

    /** A board's details view of one issue. */
    private static final class DetailsServlet extends HttpServlet {
        private final IssueViewServlet issueView;
        private final IssueManager issueManager;
        private final PermissionManager permissionManager;
        private final JiraAuthenticationContext authenticationContext;

        DetailsServlet(IssueViewServlet issueView, GenericApplicationContext host) {
            this.issueView = issueView;
            this.issueManager = host.getBean(IssueManager.class);
            this.permissionManager = host.getBean(PermissionManager.class);
            this.authenticationContext = host.getBean(JiraAuthenticationContext.class);
        }

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String key = request.getParameter("selectedIssue");
            Issue issue = key == null ? null : issueManager.getIssueObject(key);
            if (issue == null || !permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, authenticationContext.getLoggedInUser())) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "The issue does not exist or you may not see it.");
                return;
            }
            Map<String, Object> page = issueView.pageOf(issue, request);
            response.setContentType("text/html;charset=UTF-8");
            // Unlike Jira Software, whose board builds its details view in the browser, this stub
            // answers a bare server-rendered page with only the key, the summary and the web
            // panels of the details tab.
            response.getWriter().write("<html><head><title>[" + IssueViewServlet.escape(issue.getKey()) + "] "
                    + IssueViewServlet.escape(issue.getSummary()) + "</title></head><body>\n<h1 id=\"key-val\">"
                    + IssueViewServlet.escape(issue.getKey()) + "</h1>\n<h2 id=\"summary-val\">" + IssueViewServlet.escape(issue.getSummary())
                    + "</h2>\n<div id=\"details-tab\">\n" + issueView.webPanels(DETAILS_PANELS, page) + "</div>\n</body></html>\n");
        }
    }
}
