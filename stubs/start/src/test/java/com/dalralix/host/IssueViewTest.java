package com.dalralix.host;

import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenRendererFactory;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.PLUGIN_KEY;
import static com.dalralix.host.AdminRest.json;
import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The issue view at /browse/KEY with the plug-in's web fragments, and the runtime REST behind the
 * operation dialog and the data panels, through HTTP on the host with a licence set by test code.
 * In the seed DEV-1 (5 story points) blocks DEV-2 (3 points); DEV-3, a bug, is not linked.
 */
public class IssueViewTest {
    private static final String RUNTIME = "/rest/exocet/1.0/exocet/runtime/";
    private static AdminRest rest;
    private static String operationItem;
    private static String panelPath;
    private static String docHome;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
        JsonObject operation = json("{'name':'Follow-up','labels':[{'name':'Create a follow-up','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissionsMatchType':'AT_LEAST_ONE',"
                + "'permissions':[{'type':'GROUP','value':'jira-software-users'}]},"
                + "'displayAsOperation':true,'displayAsButton':true,'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':10000,'issueTypeId':'10000','linkId':10000,'linkDirection':'OUTWARD'}}");
        String operationId = rest.createdId("models/operations", operation);
        operationItem = "<a id=\"exocet-operation-local-jira-link-" + operationId + "\" href=\"/jira/secure/ExocetOperation!default.jspa?operationId="
                + operationId + "&amp;sourceIssueId=10000\" title=\"\">Create a follow-up</a>";
        JsonObject panel = json("{'title':'Blocked issues','location':'issue-view-left','locationJSD':'jsd-right-column',"
                + "'showInIssue':true,'showHeaders':true,'showLinkNewIssues':true,'actionLabel':'Link','emptyPanelText':'Nothing blocked',"
                + "'columns':[{'fieldId':'summary','hasLinkFormat':true},"
                + "{'fieldId':'customfield_10003','footer':'sum','footerLabel':'Total','showFooter':true}],"
                + "'scores':[{'fieldId':'customfield_10003','label':'Own points'}],"
                + "'linkTypeSelector':[{'linkId':'10001','linkDirection':'OUTWARD'}],'operationsId':[]}");
        String panelId = rest.createdId("models/datapanels", panel);
        panelPath = "dataPanels/linkIssues/dataPanel/" + panelId + "/issue/";
        panel.addProperty("title", "Blocked tab");
        panel.addProperty("location", "issue-tab");
        JsonObject points = panel.getAsJsonArray("columns").get(1).getAsJsonObject();
        points.addProperty("overrideColumnName", true);
        points.addProperty("columnName", "Points");
        rest.admin("POST", "models/datapanels", panel);
        // DEV-1 links to the DOC home page, which a Confluence panel lists by its title
        String confluence = rest.applicationLink(ConfluenceApplicationType.class);
        docHome = values(rest.admin("GET", "remote/confluence/" + confluence + "/spaces/DOC/pages", null), "id").get(0);
        rest.admin("POST", "models/confluencedatapanels", json("{'instanceId':'" + confluence + "','title':'Pages','location':'issue-view-right',"
                + "'showInIssue':true,'showHeaders':true,'columns':[{'fieldId':'page-title','hasLinkFormat':true}]}"));
        // a second one narrows the linked pages with a selector that has a top-level "or"
        rest.admin("POST", "models/confluencedatapanels", json("{'instanceId':'" + confluence + "','title':'Narrowed pages',"
                + "'cqlSelector':'type = page or space = TEAM','location':'issue-view-right',"
                + "'showInIssue':true,'showHeaders':true,'columns':[{'fieldId':'page-title','hasLinkFormat':true}]}"));
        HttpResponse<String> linked = rest.sendTo("admin", "POST", "/rest/api/2/issue/DEV-1/remotelink", "application/json",
                "{\"globalId\":\"appId=" + confluence + "&pageId=" + docHome + "\",\"object\":{\"url\":\"page\",\"title\":\"Home\"}}");
        assertEquals(linked.body(), 201, linked.statusCode());
        rest.admin("POST", "models/operationsconfiguration", json("{'menuCloneEnabled':true,'menuCloneLabel':'Clone it'}"));
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    @Test
    public void issueViewShowsTheOperationTheCloneItemAndTheDataPanelsWithTheLinkedIssue() throws Exception {
        String page = browse("DEV-1");
        assertTrue(page, page.contains("<div id=\"exocet-actions-section\"><h3>Exocet</h3>\n<ul>\n<li>" + operationItem));
        assertTrue(page, page.contains("<a id=\"exocet-clone-operation-link\" href=\"/jira/secure/ImprovedCloneIssue!default.jspa?id=10000\""
                + " title=\"\">Clone it</a>"));
        assertTrue(page, page.contains("<li><a id=\"exocet-operation-local-jira-panel-"));
        String leftPanel = page.substring(page.indexOf("<div id=\"left-context\">"), page.indexOf("<div id=\"right-context\">"));
        assertTrue(leftPanel, leftPanel.contains("<h3>Blocked issues</h3>"));
        assertTrue(leftPanel, leftPanel.contains("<tr><th>Summary</th><th>Story points</th></tr>"));
        assertTrue(leftPanel, leftPanel.contains(rest.host.getBaseUrl() + "/browse/DEV-2\">Write the release notes</a></td><td>3.0</td></tr>"));
        assertTrue(leftPanel, leftPanel.contains("<tr class=\"footer\"><td></td><td>Total 3</td></tr>"));
        assertTrue(leftPanel, leftPanel.contains("<dt>Own points</dt><dd>5.0</dd>"));
        String tab = page.substring(page.indexOf("<div id=\"issue-tabs\">"));
        assertTrue(tab, tab.contains("<h3>Blocked tab</h3>") && tab.contains("Write the release notes"));
        assertTrue(tab, tab.contains("<tr><th>Summary</th><th>Points</th></tr>"));
        assertTrue(tab, tab.contains("<tr class=\"footer\"><td></td><td>Total 3</td></tr>"));
        String rightPanel = page.substring(page.indexOf("<div id=\"right-context\">"), page.indexOf("<div id=\"issue-tabs\">"));
        assertTrue(rightPanel, rightPanel.contains("<tr><th>Title</th></tr>\n<tr id=\"exocet-data-panel-1-" + docHome + "\"><td><a href=\""
                + rest.host.getBaseUrl().replaceAll("/jira$", "/confluence") + "/pages/viewpage.action?pageId=" + docHome + "\">Documentation Home</a>"));
        assertTrue(rightPanel, rightPanel.contains("<tr id=\"exocet-data-panel-2-" + docHome + "\">"));
        assertFalse(rightPanel, rightPanel.contains("Team Home"));

        String unlinked = browse("DEV-3");
        assertTrue(unlinked, unlinked.contains("<p>Nothing blocked</p>"));
        assertFalse(unlinked, unlinked.contains("Write the release notes"));
    }

    @Test
    public void withoutLicenceTheConditionsHideTheFragments() throws Exception {
        rest.unlicense();
        try {
            String page = browse("DEV-1");
            assertFalse(page, page.contains("exocet-"));
            assertFalse(page, page.contains("Write the release notes"));
        } finally {
            rest.license();
        }
    }

    @Test
    public void aCustomFieldColumnIsShownWhenTheFieldIsNotOnTheViewScreen() throws Exception {
        FieldScreenRendererFactory screens = rest.component(FieldScreenRendererFactory.class);
        screens.setScreenFields(IssueOperations.VIEW_ISSUE_OPERATION, List.of("summary"));
        try {
            String page = browse("DEV-1");
            assertTrue(page, page.contains("/browse/DEV-2\">Write the release notes</a></td><td>3.0</td></tr>"));
        } finally {
            screens.setScreenFields(IssueOperations.VIEW_ISSUE_OPERATION,
                    rest.component(FieldManager.class).getOrderableFields().stream().map(Field::getId).collect(Collectors.toList()));
        }
    }

    @Test
    public void thePluginEnabledAgainRegistersTheOperationItemFromItsConfiguration() throws Exception {
        Plugin plugin = rest.component(PluginAccessor.class).getPlugin(PLUGIN_KEY);
        EventPublisher events = rest.component(EventPublisher.class);
        events.publish(new PluginDisabledEvent(plugin));
        assertFalse(browse("DEV-1").contains(operationItem));
        events.publish(new PluginEnabledEvent(plugin));
        assertTrue(browse("DEV-1").contains(operationItem));
    }

    @Test
    public void dialogPickersListProjectsAndLinkTypes() throws Exception {
        assertEquals(Arrays.asList("Development (DEV)", "Help Desk (HELP)", "Operations (OPS)"),
                values(get("operation/dialog/projects"), "label"));
        assertEquals(Arrays.asList("Development (DEV)", "Operations (OPS)"),
                values(get("operation/dialog/projectsFromCategory/10000"), "label"));
        assertEquals(Arrays.asList("Development (DEV)", "Help Desk (HELP)"),
                values(get("operation/dialog/projectsByIssueType/10001"), "label"));
        List<String> linkTypes = Arrays.asList("10000_INWARD", "10000_OUTWARD", "10001_INWARD", "10001_OUTWARD", "10002_INWARD", "10002_OUTWARD");
        assertEquals(linkTypes, values(get("operation/dialog/linkTypes"), "compositeId"));
        assertEquals(linkTypes, values(get("operation/dialog/linkTypesByIssueType/10001"), "compositeId"));

        assertEquals(401, rest.sendTo(null, "GET", RUNTIME + "operation/dialog/projects", null, null).statusCode());
    }

    @Test
    public void availableIssuesAreFilteredAndPaged() throws Exception {
        JsonObject first = get(panelPath + "10002/issues/available?start=0&max=1").getAsJsonObject();
        assertEquals(Arrays.asList("DEV-1"), values(first.get("rows"), "issueKey"));
        assertTrue(first.get("hasNext").getAsBoolean());
        assertFalse(first.get("hasPrevious").getAsBoolean());
        assertFalse(get(panelPath + "10002/issues/available?max=2").getAsJsonObject().get("hasNext").getAsBoolean());
        JsonObject notes = get(panelPath + "10002/issues/available?filter=summary%20~%20notes").getAsJsonObject();
        assertEquals(Arrays.asList("DEV-2"), values(notes.get("rows"), "issueKey"));
        assertEquals(Arrays.asList("10001_OUTWARD"), values(notes.getAsJsonArray("linkTypesGroups").get(0).getAsJsonObject().get("linkTypes"), "id"));
        // a selector that is only an ordering clause, after a space, still lists them
        String sorted = rest.createdId("models/datapanels", json("{'title':'Sorted','location':'issue-view-left','jqlIssueSelector':' ORDER BY key DESC',"
                + "'columns':[{'fieldId':'summary'}],'linkTypeSelector':[{'linkId':'10001','linkDirection':'OUTWARD'}],'operationsId':[]}"));
        assertEquals(Arrays.asList("DEV-1", "DEV-2"),
                values(get("dataPanels/linkIssues/dataPanel/" + sorted + "/issue/10002/issues/available").getAsJsonObject().get("rows"), "issueKey"));
    }

    @Test
    public void anExistingIssueIsLinkedFromTheDataPanel() throws Exception {
        assertEquals(200, link("alice", "10001_OUTWARD", "DEV-3").statusCode());
        assertEquals(Arrays.asList(10002L), outwardLinksOfDev2());
        assertTrue(browse("DEV-2").contains("/browse/DEV-3\">Fix the login page</a>"));
        assertEquals(Arrays.asList("DEV-1"), values(get(panelPath + "10001/issues/available").getAsJsonObject().get("rows"), "issueKey"));
    }

    @Test
    public void linkingIsRefusedWithoutUserLinkTypeOrValidIssue() throws Exception {
        List<Long> before = outwardLinksOfDev2();
        assertEquals(401, link(null, "10001_OUTWARD", "DEV-1").statusCode());
        for (HttpResponse<String> refused : Arrays.asList(link("alice", "10001", "DEV-1"),
                link("alice", "10001_OUTWARD", "DEV-99"), link("alice", "10099_OUTWARD", "DEV-1"))) {
            assertEquals(204, refused.statusCode());
        }
        assertEquals(before, outwardLinksOfDev2());
    }

    private static HttpResponse<String> link(String user, String linkType, String key) throws Exception {
        return rest.sendTo(user, "PUT", RUNTIME + panelPath + "10001/linkType/" + linkType, "application/json", "[\"" + key + "\"]");
    }

    private static List<Long> outwardLinksOfDev2() {
        return rest.component(IssueLinkManager.class).getOutwardLinks(10001L).stream()
                .map(IssueLink::getDestinationId).sorted().collect(Collectors.toList());
    }

    private static JsonElement get(String path) throws Exception {
        HttpResponse<String> response = rest.sendTo("alice", "GET", RUNTIME + path, null, null);
        assertEquals(response.body(), 200, response.statusCode());
        return json("{'a':" + response.body() + "}").get("a");
    }

    private static String browse(String key) throws Exception {
        HttpResponse<String> response = rest.sendTo("admin", "GET", "/browse/" + key, null, null);
        assertEquals(response.body(), 200, response.statusCode());
        return response.body();
    }
}
