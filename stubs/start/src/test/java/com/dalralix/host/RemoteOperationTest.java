package com.dalralix.host;

import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.applinks.api.application.jira.JiraApplicationType;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.util.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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
        ApplicationLinkService links = component(ApplicationLinkService.class);
        jira = links.getApplicationLinks(JiraApplicationType.class).iterator().next().getId().get();
        confluence = links.getApplicationLinks(ConfluenceApplicationType.class).iterator().next().getId().get();
        ops = component(ProjectManager.class).getProjectObjByKey("OPS");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    private static <T> T component(Class<T> type) {
        return rest.host.getComponent(AdminRest.PLUGIN_KEY, type);
    }

    private static IssueType task() {
        return component(IssueTypeManager.class).getIssueTypes().stream().filter(type -> type.getName().equals("Task")).findFirst().get();
    }

    /** A Task in DEV reported by alice. */
    private static Issue sourceIssue(String summary) {
        MutableIssue issue = component(IssueFactory.class).getIssue();
        issue.setProjectObject(component(ProjectManager.class).getProjectObjByKey("DEV"));
        issue.setIssueTypeObject(task());
        issue.setSummary(summary);
        issue.setReporter(component(UserManager.class).getUserByName("alice"));
        return component(IssueManager.class).createIssueObject(issue.getReporter(), issue);
    }

    /** An operation with one target, shown as an operation to everyone. */
    private static String operation(String name, String target) throws Exception {
        JsonObject operation = json("{'name':'" + name + "','labels':[{'name':'" + name + "','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true," + target + "}");
        return rest.admin("POST", "models/operations", operation).getAsJsonObject().get("id").getAsString();
    }

    /**
     * A remote Jira operation that creates a Task in OPS with the source's summary and a
     * description from velocity; the link to the source is asked for in the form.
     */
    private static String remoteIssueOperation(long projectId) throws Exception {
        String mapping = rest.admin("POST", "models/mappings/jira", json("{'name':'Remote summary','targetInstanceId':'" + jira + "',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'}],"
                + "'advancedFieldMappings':[{'velocityContent':'Raised from $issue.key','targetFieldId':'description'}]}"))
                .getAsJsonObject().get("id").getAsString();
        return operation("Remote follow-up", "'targetType':'JIRA','jiraTarget':{'instanceId':'" + jira + "','projectId':" + projectId
                + ",'issueTypeId':'" + task().getId() + "','hasLink':true,'mappingId':" + mapping
                + ",'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'EDITABLE'}}");
    }

    /** A GET of the action URL (after /secure/), or a POST of the form to ExocetOperation.jspa, by alice. */
    private static HttpResponse<String> request(String get, String postedForm) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(rest.host.getBaseUrl() + "/secure/"
                + (get != null ? get : "ExocetOperation.jspa")))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:alice".getBytes(StandardCharsets.UTF_8)));
        if (postedForm != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(postedForm));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** A GET of the wiki stand-in's REST API by admin. */
    private static JsonObject wiki(String path) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                rest.host.getBaseUrl().replaceAll("/jira$", "/confluence") + "/rest/api/" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), 200, response.statusCode());
        return new Gson().fromJson(response.body(), JsonObject.class);
    }

    private static List<RemoteIssueLink> remoteLinks(Issue issue) {
        return component(RemoteIssueLinkManager.class).getRemoteIssueLinksForIssue(issue);
    }

    @Test
    public void operationCreatesTheRemoteIssueAndLinksBothWays() throws Exception {
        Issue source = sourceIssue("Printer jams");
        String operation = remoteIssueOperation(ops.getId());
        HttpResponse<String> form = request("ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null);
        assertEquals(form.body(), 200, form.statusCode());
        assertTrue(form.body(), form.body().contains("Project: Operations"));
        assertTrue(form.body(), form.body().contains("name=\"hasLink\" value=\"true\" checked"));

        HttpResponse<String> done = request(null, "operationId=" + operation + "&sourceIssueId=" + source.getId() + "&hasLink=true");
        assertEquals(done.body(), 302, done.statusCode());
        assertEquals(rest.host.getBaseUrl() + "/browse/" + source.getKey(), done.headers().firstValue("Location").get());
        List<RemoteIssueLink> links = remoteLinks(source);
        assertEquals(1, links.size());
        String prefix = "appId=" + jira + "&issueId=";
        assertTrue(links.get(0).getGlobalId(), links.get(0).getGlobalId().startsWith(prefix));
        Issue created = component(IssueManager.class).getIssueObject(Long.valueOf(links.get(0).getGlobalId().substring(prefix.length())));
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
        Issue source = sourceIssue("Printer jams");
        String mapping = rest.admin("POST", "models/mappings/confluence", json("{'name':'Report','targetInstanceId':'" + confluence + "',"
                + "'titleMapping':{'mode':'TEXT','content':'Report on $issue.key'},"
                + "'bodyMapping':{'mode':'TEXT','content':'<p>$issue.summary, reported by $issue.reporter</p>'}}"))
                .getAsJsonObject().get("id").getAsString();
        String docHome = values(rest.admin("GET", "remote/confluence/" + confluence + "/spaces/DOC/pages", null), "id").get(0);
        String operation = operation("Report page", "'targetType':'CONFLUENCE','confluenceTarget':{'instanceId':'" + confluence + "',"
                + "'parentPageSelection':{'mode':'PAGE','spaceKey':'DOC','parentPageId':" + docHome + "},'mappingId':" + mapping
                + ",'fieldsVisibility':{'space':'READONLY','parentPage':'READONLY'}}");

        HttpResponse<String> form = request("ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null);
        assertEquals(form.body(), 200, form.statusCode());
        assertTrue(form.body(), form.body().contains("Space: Documentation"));
        assertTrue(form.body(), form.body().contains("name=\"pageTitle\" value=\"Report on " + source.getKey() + "\""));

        HttpResponse<String> done = request(null, "operationId=" + operation + "&sourceIssueId=" + source.getId()
                + "&pageTitle=" + URLEncoder.encode("Report on " + source.getKey(), StandardCharsets.UTF_8));
        assertEquals(done.body(), 302, done.statusCode());
        assertEquals(rest.host.getBaseUrl() + "/browse/" + source.getKey(), done.headers().firstValue("Location").get());
        List<RemoteIssueLink> links = remoteLinks(source);
        assertEquals(1, links.size());
        String prefix = "appId=" + confluence + "&pageId=";
        assertTrue(links.get(0).getGlobalId(), links.get(0).getGlobalId().startsWith(prefix));
        String pageId = links.get(0).getGlobalId().substring(prefix.length());
        JsonObject page = wiki("content/" + pageId + "?expand=body.storage,ancestors");
        assertEquals("Report on " + source.getKey(), page.get("title").getAsString());
        assertEquals("DOC", page.getAsJsonObject("space").get("key").getAsString());
        assertEquals("<p>Printer jams, reported by alice</p>",
                page.getAsJsonObject("body").getAsJsonObject("storage").get("value").getAsString());
        assertEquals(docHome, page.getAsJsonArray("ancestors").get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(done.headers().firstValue("X-Exocet-Message").get().startsWith("The page Report on " + source.getKey()));
    }

    @Test
    public void anUnknownRemoteProjectStopsTheOperationWithTheCodesMessage() throws Exception {
        Issue source = sourceIssue("Printer jams");
        String operation = remoteIssueOperation(424242L);
        HttpResponse<String> refused = request("ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null);
        assertEquals(200, refused.statusCode());
        assertTrue(refused.body(), refused.body().contains("Target project with ID '424242' does not exist in the remote JIRA"));
        assertFalse(refused.body(), refused.body().contains("<form"));
        assertTrue(remoteLinks(source).isEmpty());
    }
}
