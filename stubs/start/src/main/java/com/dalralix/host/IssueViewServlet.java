/*
 * Renders a plain issue page for /browse/KEY. After the browse permission check, it collects the
 * enabled declared web fragments and sorts them by their weight attribute. It evaluates each
 * fragment's conditions and context provider against one shared page context. It then writes the
 * operations bar sections, the two panel columns and the issue tab panels into a single HTML
 * string. pageOf and webPanels give other pages the same context and the same panel rendering.
 */
package com.dalralix.host;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.plugin.issuetabpanel.AbstractIssueTabPanel3;
import com.atlassian.jira.plugin.issuetabpanel.GetActionsRequest;
import com.atlassian.jira.plugin.issuetabpanel.IssueAction;
import com.atlassian.jira.plugin.issuetabpanel.IssueTabPanelModuleDescriptor;
import com.atlassian.jira.plugin.issuetabpanel.ShowPanelRequest;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory.DeclaredModuleDescriptor;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.plugin.web.WebInterfaceManager;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.dom4j.Element;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): the issue view at
 * /browse/ISSUE-KEY, a plain page with the issue's key, summary and status and the web fragments of
 * the plug-ins that this page shows and whose conditions pass: the web items of the operations bar
 * (the web sections at opsbar-operations, and the host's own "More" section
 * operations-operations), the web panels of the left and right columns, and the issue tab panels.
 * A fragment's conditions and context provider are made with the plug-in's components and the
 * parameters of its declaration; its label, link and Velocity view are rendered with the context
 * that the provider gives.
 */
final class IssueViewServlet extends HttpServlet {
    static final String PATH = "/browse/*";
    private static final String OPERATIONS_LOCATION = "opsbar-operations";
    private static final String MORE_SECTION = "operations-operations";
    private static final List<String[]> PANEL_COLUMNS = List.of(new String[]{"atl.jira.view.issue.left.context", "left-context"},
            new String[]{"atl.jira.view.issue.right.context", "right-context"});

    private final Map<String, HostedPlugin> plugins = new LinkedHashMap<>();
    private final IssueManager issueManager;
    private final PermissionManager permissionManager;
    private final JiraAuthenticationContext authenticationContext;
    private final WebInterfaceManager webInterfaceManager;
    private final VelocityEngine velocity = new VelocityEngine();

    IssueViewServlet(List<HostedPlugin> plugins, IssueManager issueManager, PermissionManager permissionManager,
                     JiraAuthenticationContext authenticationContext, WebInterfaceManager webInterfaceManager) throws Exception {
        plugins.forEach(plugin -> this.plugins.put(plugin.getKey(), plugin));
        this.issueManager = issueManager;
        this.permissionManager = permissionManager;
        this.authenticationContext = authenticationContext;
        this.webInterfaceManager = webInterfaceManager;
        velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
        velocity.init();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ApplicationUser user = authenticationContext.getLoggedInUser();
        Issue issue = request.getPathInfo() == null ? null : issueManager.getIssueObject(request.getPathInfo().substring(1));
        if (issue == null || !permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "The issue does not exist or you may not see it.");
            return;
        }
        Map<String, Object> page = new HashMap<>();
        page.put("issue", issue);
        page.put("issueId", issue.getId());
        page.put("project", issue.getProjectObject());
        page.put("user", user);
        page.put("request", request);
        page.put("i18n", authenticationContext.getI18nHelper());
        page.put("baseurl", request.getContextPath());

        List<DeclaredModuleDescriptor> fragments = new ArrayList<>();
        for (ModuleDescriptor<?> descriptor : webInterfaceManager.getWebFragments()) {
            if (descriptor instanceof DeclaredModuleDescriptor && descriptor.isEnabled()) {
                fragments.add((DeclaredModuleDescriptor) descriptor);
            }
        }
        fragments.sort(Comparator.comparingInt(fragment -> Integer.parseInt(attribute(fragment.getElement(), "weight", "0"))));

        StringBuilder html = new StringBuilder("<html><head><title>[").append(escape(issue.getKey())).append("] ")
                .append(escape(issue.getSummary())).append("</title></head><body>\n<h1 id=\"key-val\">")
                .append(escape(issue.getKey())).append("</h1>\n<h2 id=\"summary-val\">").append(escape(issue.getSummary()))
                .append("</h2>\n<p id=\"status-val\">").append(issue.getStatus() == null ? "" : escape(issue.getStatus().getName()))
                .append("</p>\n");
        try {
            html.append("<div id=\"opsbar\">\n");
            List<String[]> sections = new ArrayList<>();
            for (DeclaredModuleDescriptor section : ofType(fragments, "web-section")) {
                Map<String, Object> context = contextOf(section, page);
                if (OPERATIONS_LOCATION.equals(section.getElement().attributeValue("location")) && context != null) {
                    sections.add(new String[]{section.getKey(), label(section.getElement(), context)});
                }
            }
            sections.add(new String[]{MORE_SECTION, "More"});
            for (String[] section : sections) {
                StringBuilder items = new StringBuilder();
                for (DeclaredModuleDescriptor item : ofType(fragments, "web-item")) {
                    String target = attribute(item.getElement(), "section", "");
                    Map<String, Object> context = target.equals(section[0]) || target.endsWith("/" + section[0]) ? contextOf(item, page) : null;
                    if (context != null) {
                        items.append(webItem(item.getElement(), context, request.getContextPath()));
                    }
                }
                if (items.length() > 0) {
                    html.append("<div id=\"").append(escape(section[0])).append("\"><h3>").append(escape(section[1]))
                            .append("</h3>\n<ul>\n").append(items).append("</ul></div>\n");
                }
            }
            html.append("</div>\n");

            for (String[] column : PANEL_COLUMNS) {
                html.append("<div id=\"").append(column[1]).append("\">\n");
                for (DeclaredModuleDescriptor panel : ofType(fragments, "web-panel")) {
                    Map<String, Object> context = column[0].equals(panel.getElement().attributeValue("location")) ? contextOf(panel, page) : null;
                    if (context != null) {
                        html.append("<div id=\"").append(escape(panel.getKey())).append("\"><h3>").append(label(panel.getElement(), context))
                                .append("</h3>\n").append(render(plugin(panel).readResource(views(panel.getElement()).get("view")), context, panel.getKey()))
                                .append("</div>\n");
                    }
                }
                html.append("</div>\n");
            }

            html.append("<div id=\"issue-tabs\">\n");
            // Every tab panel whose showPanel passes is rendered on the page at once, with all its
            // actions, in weight order; Jira's issue view shows one selected tab at a time.
            for (DeclaredModuleDescriptor tab : ofType(fragments, "issue-tabpanel")) {
                Map<String, String> templates = new HashMap<>();
                for (Map.Entry<String, String> view : views(tab.getElement()).entrySet()) {
                    templates.put(view.getKey(), plugin(tab).readResource(view.getValue()));
                }
                AbstractIssueTabPanel3 tabPanel = (AbstractIssueTabPanel3) plugin(tab).create(tab.getElement().attributeValue("class"));
                tabPanel.init(new IssueTabPanelModuleDescriptor(tab.getCompleteKey(), params(tab.getElement()), templates));
                if (tabPanel.showPanel(new ShowPanelRequest(issue))) {
                    html.append("<div id=\"").append(escape(tab.getKey())).append("\"><h3>").append(label(tab.getElement(), page))
                            .append("</h3>\n");
                    for (IssueAction action : tabPanel.getActions(new GetActionsRequest(issue))) {
                        html.append(action.getHtml()).append("\n");
                    }
                    html.append("</div>\n");
                }
            }
            html.append("</div>\n</body></html>\n");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A web fragment names a class that cannot be made", e);
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(html.toString());
    }

    /**
     * The context of another page about the issue (an app's page), as this view gives its
     * fragments: the issue, its project, the user, the request, the i18n helper and the base URL.
     */
    Map<String, Object> pageOf(Issue issue, HttpServletRequest request) {
        Map<String, Object> page = new HashMap<>();
        page.put("issue", issue);
        page.put("issueId", issue.getId());
        page.put("project", issue.getProjectObject());
        page.put("user", authenticationContext.getLoggedInUser());
        page.put("request", request);
        page.put("i18n", authenticationContext.getI18nHelper());
        page.put("baseurl", request.getContextPath());
        return page;
    }

    /**
     * The web panels at the location whose conditions pass, each with its label and its view
     * rendered with the page's context, as this view shows its columns; for an app's page.
     */
    String webPanels(String location, Map<String, Object> page) {
        List<DeclaredModuleDescriptor> fragments = new ArrayList<>();
        for (ModuleDescriptor<?> descriptor : webInterfaceManager.getWebFragments()) {
            if (descriptor instanceof DeclaredModuleDescriptor && descriptor.isEnabled()) {
                fragments.add((DeclaredModuleDescriptor) descriptor);
            }
        }
        fragments.sort(Comparator.comparingInt(fragment -> Integer.parseInt(attribute(fragment.getElement(), "weight", "0"))));
        StringBuilder html = new StringBuilder();
        try {
            for (DeclaredModuleDescriptor panel : ofType(fragments, "web-panel")) {
                Map<String, Object> context = location.equals(panel.getElement().attributeValue("location")) ? contextOf(panel, page) : null;
                if (context != null) {
                    html.append("<div id=\"").append(escape(panel.getKey())).append("\"><h3>").append(label(panel.getElement(), context))
                            .append("</h3>\n").append(render(plugin(panel).readResource(views(panel.getElement()).get("view")), context, panel.getKey()))
                            .append("</div>\n");
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("A web panel at " + location + " cannot be shown", e);
        }
        return html.toString();
    }

    private static List<DeclaredModuleDescriptor> ofType(List<DeclaredModuleDescriptor> fragments, String type) {
        List<DeclaredModuleDescriptor> result = new ArrayList<>();
        for (DeclaredModuleDescriptor fragment : fragments) {
            if (fragment.getType().equals(type)) {
                result.add(fragment);
            }
        }
        return result;
    }

    private HostedPlugin plugin(DeclaredModuleDescriptor fragment) {
        return plugins.get(fragment.getPlugin().getKey());
    }

    /**
     * The context the fragment is rendered with, made by its context provider from the page's
     * context; null when one of its conditions does not pass.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> contextOf(DeclaredModuleDescriptor fragment, Map<String, Object> page) throws ReflectiveOperationException {
        Map<String, Object> context = new HashMap<>(page);
        // Only condition elements placed directly under the fragment are read, and their invert
        // attribute is ignored. The Atlassian plug-in framework also honours invert="true" and
        // nested conditions groups joined with AND or OR. Such declarations may therefore show
        // here where they would be hidden there, or the reverse.
        for (Object element : fragment.getElement().elements("condition")) {
            Condition condition = (Condition) plugin(fragment).create(((Element) element).attributeValue("class"));
            condition.init(params((Element) element));
            if (!condition.shouldDisplay(new HashMap<>(context))) {
                return null;
            }
        }
        Element providerElement = fragment.getElement().element("context-provider");
        if (providerElement != null) {
            ContextProvider provider = (ContextProvider) plugin(fragment).create(providerElement.attributeValue("class"));
            provider.init(params(providerElement));
            context = provider.getContextMap(context);
        }
        return context;
    }

    /** A web item as a list entry: its label and tooltip, and its link under the context path. */
    private String webItem(Element item, Map<String, Object> context, String contextPath) {
        Element link = item.element("link");
        String url = link == null ? "" : render(link.getTextTrim(), context, "link");
        if (url.startsWith("/")) {
            url = contextPath + url;
        }
        Element tooltip = item.element("tooltip");
        return "<li><a id=\"" + escape(link == null ? attribute(item, "key", "") : attribute(link, "linkId", attribute(item, "key", "")))
                + "\" href=\"" + escape(url) + "\" title=\"" + (tooltip == null ? "" : escape(render(tooltip.getTextTrim(), context, "tooltip")))
                + "\">" + label(item, context) + "</a></li>\n";
    }

    /** The fragment's label: its text, or the translation of its key, rendered with the context. */
    private String label(Element fragment, Map<String, Object> context) {
        Element label = fragment.element("label");
        if (label == null) {
            return "";
        }
        String text = label.attributeValue("key") != null
                ? authenticationContext.getI18nHelper().getText(label.attributeValue("key")) : label.getTextTrim();
        return escape(render(text, context, "label"));
    }

    /** The parameters of a declaration: its param elements, by name, with their text or value. */
    private static Map<String, String> params(Element element) {
        Map<String, String> params = new HashMap<>();
        for (Object child : element.elements("param")) {
            Element param = (Element) child;
            params.put(param.attributeValue("name"), param.attributeValue("value") != null ? param.attributeValue("value") : param.getTextTrim());
        }
        return params;
    }

    /** The Velocity resources of a declaration: their locations by resource name. */
    private static Map<String, String> views(Element element) {
        Map<String, String> views = new HashMap<>();
        for (Object child : element.elements("resource")) {
            Element resource = (Element) child;
            if ("velocity".equals(resource.attributeValue("type"))) {
                views.put(resource.attributeValue("name"), resource.attributeValue("location"));
            }
        }
        return views;
    }

    private String render(String template, Map<String, Object> context, String name) {
        StringWriter out = new StringWriter();
        try {
            velocity.evaluate(new VelocityContext(new HashMap<>(context)), out, name, template);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot render " + name, e);
        }
        return out.toString();
    }

    private static String attribute(Element element, String name, String otherwise) {
        String value = element.attributeValue(name);
        return value == null ? otherwise : value;
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
