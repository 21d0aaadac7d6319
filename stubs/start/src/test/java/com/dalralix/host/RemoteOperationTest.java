package com.dalralix.host;

import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.applinks.api.application.jira.JiraApplicationType;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.project.Project;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.dalralix.host.AdminRest.json;
import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Running operations whose target is remote, through the host's webwork actions as a signed-in
 * user: an issue in the remote Jira (this host's own REST API) and a page in the wiki stand-in,
 * both reached through the seed's application links and linked back to the source issue with a
 * remote link. Operations and mappings are made through the admin REST, a licence set by test code.
 */
public class RemoteOperationTest {
    private static AdminRest rest;
    private static String jira;
    private static String confluence;
    private static Project ops;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
        jira = rest.applicationLink(JiraApplicationType.class);
        confluence = rest.applicationLink(ConfluenceApplicationType.class);
        ops = rest.project("OPS");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    /**
     * A remote Jira operation that creates a Task in OPS with the source's summary and a
     * description from velocity; the link to the source is asked for in the form.
     */
    private static String remoteIssueOperation(long projectId) throws Exception {
        return rest.jiraOperationWithMapping("Remote follow-up", "Remote follow-up", "{'name':'Remote summary','targetInstanceId':'" + jira + "',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'}],"
                + "'advancedFieldMappings':[{'velocityContent':'Raised from $issue.key','targetFieldId':'description'}]}",
                "'instanceId':'" + jira + "','projectId':" + projectId + ",'issueTypeId':'" + rest.issueType("Task").getId()
                + "','hasLink':true,'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'EDITABLE'}");
    }

    /** The JSON answer of a GET of the wiki stand-in's REST API by admin, which must succeed. */
    private static JsonObject wiki(String path) throws Exception {
        HttpResponse<String> response = rest.getFromWiki(path);
        assertEquals(response.body(), 200, response.statusCode());
        return json(response.body());
    }

    private static List<RemoteIssueLink> remoteLinks(Issue issue) {
        return rest.component(RemoteIssueLinkManager.class).getRemoteIssueLinksForIssue(issue);
    }

    @Test
    public void operationCreatesTheRemoteIssueAndLinksBothWays() throws Exception {
        Issue source = rest.sourceIssue("Printer jams");
        String operation = remoteIssueOperation(ops.getId());
        HttpResponse<String> form = rest.operationForm(operation, source.getId());
        assertEquals(form.body(), 200, form.statusCode());
        assertTrue(form.body(), form.body().contains("Project: Operations"));
        assertTrue(form.body(), form.body().contains("name=\"hasLink\" value=\"true\" checked"));

        HttpResponse<String> done = rest.runOperation(operation, source.getId(), "&hasLink=true");
        assertEquals("/browse/" + source.getKey(), rest.redirect(done));
        List<RemoteIssueLink> links = remoteLinks(source);
        assertEquals(1, links.size());
        String prefix = "appId=" + jira + "&issueId=";
        assertTrue(links.get(0).getGlobalId(), links.get(0).getGlobalId().startsWith(prefix));
        Issue created = rest.component(IssueManager.class).getIssueObject(Long.valueOf(links.get(0).getGlobalId().substring(prefix.length())));
        assertEquals("The issue " + created.getKey() + " has been created.", done.headers().firstValue("X-Exocet-Message").get());
        assertEquals("OPS", created.getProjectObject().getKey());
        assertEquals("Task", created.getIssueType().getName());
        assertEquals("Printer jams", created.getSummary());
        assertEquals("Raised from " + source.getKey(), created.getDescription());
        // the remote issue links back to the source, by this application's id and the source's id
        List<RemoteIssueLink> back = remoteLinks(created);
        assertEquals(1, back.size());
        assertTrue(back.get(0).getGlobalId(), back.get(0).getGlobalId().matches("appId=[-0-9a-f]{36}&issueId=" + source.getId()));
    }

    @Test
    public void operationCreatesThePageFromThePageMappingAndLinksIt() throws Exception {
        MutableIssue source = rest.sourceIssue("Printer jams");
        source.setDescription("Tray 2 & 3 <jam>.\nSince Monday.\n\nNo toner warning.");
        rest.component(IssueManager.class).updateIssue(source.getReporter(), source, EventDispatchOption.ISSUE_UPDATED, false);
        String mapping = rest.createdId("models/mappings/confluence", json("{'name':'Report','targetInstanceId':'" + confluence + "',"
                + "'titleMapping':{'mode':'TEXT','content':'Report on $issue.key'},"
                + "'bodyMapping':{'mode':'TEXT','content':'<p>$issue.summary, reported by $issue.reporter</p>$issue.description'}}"));
        String docHome = values(rest.admin("GET", "remote/confluence/" + confluence + "/spaces/DOC/pages", null), "id").get(0);
        String operation = rest.operation("Report page", "Report page", "'targetType':'CONFLUENCE','confluenceTarget':{'instanceId':'" + confluence + "',"
                + "'parentPageSelection':{'mode':'PAGE','spaceKey':'DOC','parentPageId':" + docHome + "},'mappingId':" + mapping
                + ",'fieldsVisibility':{'space':'READONLY','parentPage':'READONLY'}}");

        HttpResponse<String> form = rest.operationForm(operation, source.getId());
        assertEquals(form.body(), 200, form.statusCode());
        assertTrue(form.body(), form.body().contains("Space: Documentation"));
        assertTrue(form.body(), form.body().contains("name=\"pageTitle\" value=\"Report on " + source.getKey() + "\""));

        HttpResponse<String> done = rest.runOperation(operation, source.getId(),
                "&pageTitle=" + URLEncoder.encode("Report on " + source.getKey(), StandardCharsets.UTF_8));
        assertEquals("/browse/" + source.getKey(), rest.redirect(done));
        List<RemoteIssueLink> links = remoteLinks(source);
        assertEquals(1, links.size());
        String prefix = "appId=" + confluence + "&pageId=";
        assertTrue(links.get(0).getGlobalId(), links.get(0).getGlobalId().startsWith(prefix));
        String pageId = links.get(0).getGlobalId().substring(prefix.length());
        JsonObject page = wiki("content/" + pageId + "?expand=body.storage,ancestors");
        assertEquals("Report on " + source.getKey(), page.get("title").getAsString());
        assertEquals("DOC", page.getAsJsonObject("space").get("key").getAsString());
        // the description's wiki text converted by the wiki
        assertEquals("<p>Printer jams, reported by alice</p><p>Tray 2 &amp; 3 &lt;jam&gt;.<br/>Since Monday.</p><p>No toner warning.</p>",
                page.getAsJsonObject("body").getAsJsonObject("storage").get("value").getAsString());
        assertEquals(docHome, page.getAsJsonArray("ancestors").get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(done.headers().firstValue("X-Exocet-Message").get().startsWith("The page Report on " + source.getKey()));
    }

    @Test
    public void anUnknownRemoteProjectStopsTheOperationWithTheCodesMessage() throws Exception {
        Issue source = rest.sourceIssue("Printer jams");
        String operation = remoteIssueOperation(424242L);
        HttpResponse<String> refused = rest.operationForm(operation, source.getId());
        assertEquals(200, refused.statusCode());
        assertTrue(refused.body(), refused.body().contains("Target project with ID '424242' does not exist in the remote JIRA"));
        assertFalse(refused.body(), refused.body().contains("<form"));
        assertTrue(remoteLinks(source).isEmpty());
    }
}
