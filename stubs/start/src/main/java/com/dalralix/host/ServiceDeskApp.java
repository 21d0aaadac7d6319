package com.dalralix.host;

import com.atlassian.application.api.ApplicationAccess;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.servicedesk.api.requesttype.RequestType;
import com.atlassian.servicedesk.api.requesttype.RequestTypeService;
import com.atlassian.servicedesk.internal.feature.customer.request.requesttype.RequestTypeInternalManager;
import com.atlassian.servicedesk.internal.feature.customer.request.requesttype.field.RequestTypeFieldManager;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the Service Desk app, switched on by seed.json (apps.serviceDesk): its plug-in
 * (key com.atlassian.servicedesk, the version given) and its OSGi bundle of the same symbolic name,
 * which offers the request type service and publishes the app's Spring context with its internal
 * request type and request type field managers; the Service Desk application, with access for the
 * agents named; the project type service_desk; the fields "Request type" and "Organisations"; the
 * request types with their fields; and the requests, issues raised with a request type by a
 * customer of organisations. Its customer portal shows a request at
 * /servicedesk/customer/portal/PORTAL-ID/ISSUE-KEY (the portal id of a service desk project is its
 * place among them, from 1) to its reporter and the agents: its request type, the comments that
 * are not internal, and the web panels of the portal's request page.
 */
public final class ServiceDeskApp extends App {
    static final String PLUGIN_KEY = "com.atlassian.servicedesk";
    static final String PROJECT_TYPE = "service_desk";
    private static final String REQUEST_PANELS = "servicedesk.portal.request.panels";
    private static final String FOOTER_PANELS = "servicedesk.portal.footer.view_request";

    private String version;
    private List<String> agents = new ArrayList<>();
    private List<RequestTypeData> requestTypes = new ArrayList<>();
    private List<RequestData> requests = new ArrayList<>();
    private transient RequestTypeService requestTypeService;
    private transient Map<Long, Integer> portalIds;

    @Override
    void install(GenericApplicationContext host, BundleContext osgi) throws Exception {
        ApplicationManager applications = host.getBean(ApplicationManager.class);
        applications.install(ApplicationKeys.SERVICE_DESK);
        ApplicationAccess access = applications.getAccess(ApplicationKeys.SERVICE_DESK).get();
        UserManager users = host.getBean(UserManager.class);
        agents.forEach(agent -> access.grant(users.getUserByName(agent)));
        host.getBean(ProjectTypeManager.class).addProjectType(new ProjectTypeKey(PROJECT_TYPE), ApplicationKeys.SERVICE_DESK);
        host.getBean(PluginAccessor.class).addPlugin(new Plugin(PLUGIN_KEY, version));

        ProjectManager projects = host.getBean(ProjectManager.class);
        portalIds = new HashMap<>();
        for (Project project : projects.getProjectObjects()) {
            if (PROJECT_TYPE.equals(project.getProjectTypeKey().getKey())) {
                portalIds.put(project.getId(), portalIds.size() + 1);
            }
        }

        requestTypeService = new RequestTypeService();
        RequestTypeFieldManager fieldManager = new RequestTypeFieldManager();
        IssueTypeManager issueTypes = host.getBean(IssueTypeManager.class);
        for (RequestTypeData data : requestTypes) {
            String issueTypeId = issueTypes.getIssueTypes().stream().filter(type -> type.getName().equals(data.issueType))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("No issue type " + data.issueType)).getId();
            requestTypeService.addRequestType(new RequestType(data.id, data.name, Long.parseLong(issueTypeId)));
            for (FieldData field : data.fields) {
                fieldManager.addField(data.id, field.fieldId, field.displayed, field.values);
            }
        }

        CustomFieldManager fields = host.getBean(CustomFieldManager.class);
        CustomField requestTypeField = fields.createCustomField("Request type", PLUGIN_KEY + ":vp-origin");
        CustomField organisationsField = fields.createCustomField("Organisations", PLUGIN_KEY + ":sd-customer-organizations");
        IssueManager issues = host.getBean(IssueManager.class);
        for (RequestData data : requests) {
            RequestType requestType = requestTypeOf(data.requestType);
            if (requestType == null) {
                throw new IllegalArgumentException("No request type " + data.requestType);
            }
            MutableIssue issue = host.getBean(IssueFactory.class).getIssue();
            issue.setProjectObject(projects.getProjectObjByKey(data.project));
            issue.setIssueTypeId(String.valueOf(requestType.getIssueTypeId()));
            issue.setSummary(data.summary);
            issue.setReporter(users.getUserByName(data.reporter));
            issue.setCustomFieldValue(requestTypeField, requestType);
            List<NamedObject> organisations = new ArrayList<>();
            data.organisations.forEach(name -> organisations.add(new NamedObject(name)));
            issue.setCustomFieldValue(organisationsField, organisations);
            Issue request = issues.createIssueObject(issue.getReporter(), issue);
            requestTypeService.setRequestTypeOfIssue(request.getId(), requestType.getId());
        }

        Bundle bundle = osgi.installBundle(PLUGIN_KEY, new ByteArrayInputStream(bundle()));
        bundle.start();
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(RequestTypeInternalManager.class, () -> new RequestTypeInternalManager(requestTypeService));
        context.registerBean(RequestTypeFieldManager.class, () -> fieldManager);
        context.refresh();
        Hashtable<String, Object> name = new Hashtable<>();
        name.put("org.springframework.context.service.name", PLUGIN_KEY);
        bundle.getBundleContext().registerService(ApplicationContext.class.getName(), context, name);
        bundle.getBundleContext().registerService(RequestTypeService.class.getName(), requestTypeService, null);
    }

    /** An empty bundle of the app's symbolic name: the classes it gives out are the host's. */
    private static byte[] bundle() throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, PLUGIN_KEY);
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        new JarOutputStream(jar, manifest).close();
        return jar.toByteArray();
    }

    private RequestType requestTypeOf(int id) {
        return requestTypeService.getRequestTypes(null, requestTypeService.newQueryBuilder().requestType(id).build()).findFirst().orElse(null);
    }

    @Override
    void serve(ServletContextHandler handler, IssueViewServlet issueView, GenericApplicationContext host) {
        handler.addServlet(new ServletHolder(new PortalServlet(issueView, host)), "/servicedesk/customer/portal/*");
    }

    /** The customer portal's view of a request. */
    private final class PortalServlet extends HttpServlet {
        private final IssueViewServlet issueView;
        private final IssueManager issueManager;
        private final CommentManager commentManager;
        private final JiraAuthenticationContext authenticationContext;
        private final ApplicationAccess access;

        PortalServlet(IssueViewServlet issueView, GenericApplicationContext host) {
            this.issueView = issueView;
            this.issueManager = host.getBean(IssueManager.class);
            this.commentManager = host.getBean(CommentManager.class);
            this.authenticationContext = host.getBean(JiraAuthenticationContext.class);
            this.access = host.getBean(ApplicationManager.class).getAccess(ApplicationKeys.SERVICE_DESK).get();
        }

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String[] path = request.getPathInfo() == null ? new String[0] : request.getPathInfo().substring(1).split("/");
            Issue issue = path.length == 2 ? issueManager.getIssueObject(path[1]) : null;
            ApplicationUser user = authenticationContext.getLoggedInUser();
            // Only the reporter or a user with Service Desk application access gets through, and
            // every failure, including no signed-in user, gives 404; the Jira Service Management
            // portal also lets request participants and organisation members see a request, and
            // this check looks at neither.
            if (issue == null || !path[0].equals(String.valueOf(portalIds.get(issue.getProjectId()))) || user == null
                    || !(user.getKey().equals(issue.getReporter().getKey()) || access.canUserAccessApplication(user))) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "The request does not exist or you may not see it.");
                return;
            }
            Map<String, Object> page = issueView.pageOf(issue, request);
            page.put("serviceDeskId", Integer.valueOf(path[0]));
            RequestType requestType = requestTypeService.getRequestTypes(user, requestTypeService.newQueryBuilder().issue(issue.getId()).build())
                    .findFirst().orElse(null);
            StringBuilder html = new StringBuilder("<html><head><title>[").append(IssueViewServlet.escape(issue.getKey())).append("] ")
                    .append(IssueViewServlet.escape(issue.getSummary())).append("</title></head><body>\n<h1 id=\"key-val\">")
                    .append(IssueViewServlet.escape(issue.getKey())).append("</h1>\n<h2 id=\"summary-val\">")
                    .append(IssueViewServlet.escape(issue.getSummary())).append("</h2>\n<p id=\"request-type\">")
                    .append(requestType == null ? "" : IssueViewServlet.escape(requestType.getName())).append("</p>\n<div id=\"comments\">\n");
            for (Comment comment : commentManager.getComments(issue)) {
                if (!isInternal(comment)) {
                    html.append("<div class=\"comment\"><p class=\"author\">")
                            .append(IssueViewServlet.escape(comment.getAuthorApplicationUser().getDisplayName())).append("</p><p>")
                            .append(IssueViewServlet.escape(comment.getBody())).append("</p></div>\n");
                }
            }
            html.append("</div>\n<div id=\"request-panels\">\n").append(issueView.webPanels(REQUEST_PANELS, page))
                    .append("</div>\n<div id=\"footer-panels\">\n").append(issueView.webPanels(FOOTER_PANELS, page))
                    .append("</div>\n</body></html>\n");
            response.setContentType("text/html;charset=UTF-8");
            response.getWriter().write(html.toString());
        }

        /** A comment is internal when its property sd.public.comment says so. */
        private boolean isInternal(Comment comment) {
            JSONObject visibility = commentManager.getProperties(comment).get("sd.public.comment");
            return visibility != null && Boolean.TRUE.equals(visibility.get("internal"));
        }
    }

    private static final class RequestTypeData {
        int id;
        String name;
        String issueType;
        List<FieldData> fields = new ArrayList<>();
    }

    private static final class FieldData {
        String fieldId;
        boolean displayed = true;
        List<String> values = new ArrayList<>();
    }

    private static final class RequestData {
        String project;
        int requestType;
        String summary;
        String reporter;
        List<String> organisations = new ArrayList<>();
    }
}
