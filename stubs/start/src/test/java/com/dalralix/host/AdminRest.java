package com.dalralix.host;

import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.ApplicationType;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A host example on a free port and requests to the plug-in's admin REST, as a user signs in with
 * curl (user name = password in the seed); with the set-up steps the HTTP tests share.
 */
final class AdminRest {
    static final String PLUGIN_KEY = "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro";
    private static final String ADMIN_REST = "/rest/exocet/1.0/exocet/admin/";
    private static final Gson GSON = new Gson();

    final Host host;

    private AdminRest(Host host) {
        this.host = host;
    }

    /** Starts a host with seed.json and these of its apps switched on. */
    static AdminRest start(String... apps) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Seed seed = Seed.read();
        for (String app : apps) {
            seed.switchOn(app);
        }
        return new AdminRest(Host.start(port, seed));
    }

    /** A component of the plug-in, or a host service it sees. */
    <T> T component(Class<T> type) {
        return host.getComponent(PLUGIN_KEY, type);
    }

    /** Gives the plug-in a licence, as only test code may. */
    void license() {
        component(PluginLicenseManager.class).setLicense(new PluginLicense(false, null, null, null, "SEN-1"));
    }

    /** Takes the plug-in's licence away, as only test code may. */
    void unlicense() {
        component(PluginLicenseManager.class).setLicense(null);
    }

    /** Sends the request to a path of the admin REST as the user (none when null); a body is sent as JSON. */
    HttpResponse<String> send(String user, String method, String path, Object body) throws Exception {
        return sendTo(user, method, ADMIN_REST + path, body == null ? null : "application/json",
                body == null || body instanceof String ? (String) body : GSON.toJson(body));
    }

    /** Sends the request to a path under the host's base URL as the user (none when null), with a body of that type. */
    HttpResponse<String> sendTo(String user, String method, String path, String contentType, String body) throws Exception {
        return sendTo(HttpClient.newHttpClient(), user, method, path, contentType, body);
    }

    /** The same through that client (one that keeps a session, say). */
    HttpResponse<String> sendTo(HttpClient client, String user, String method, String path, String contentType, String body)
            throws Exception {
        return sendToUrl(client, user, method, host.getBaseUrl() + path, contentType, body);
    }

    /** A GET of the wiki stand-in's REST API (/rest/api/PATH) by admin. */
    HttpResponse<String> getFromWiki(String path) throws Exception {
        return sendToUrl(HttpClient.newHttpClient(), "admin", "GET",
                host.getBaseUrl().replaceAll("/jira$", "/confluence") + "/rest/api/" + path, null, null);
    }

    private static HttpResponse<String> sendToUrl(HttpClient client, String user, String method, String url, String contentType,
            String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (user != null) {
            request.header("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The JSON answer of a request by the administrator, which must succeed. */
    JsonElement admin(String method, String path, Object body) throws Exception {
        HttpResponse<String> response = send("admin", method, path, body);
        if (response.statusCode() != 200) {
            throw new AssertionError(method + " " + path + ": " + response.statusCode() + " " + response.body());
        }
        return response.body().isEmpty() ? null : GSON.fromJson(response.body(), JsonElement.class);
    }

    /** The id of what the administrator creates by posting the body to the path of the admin REST. */
    String createdId(String path, Object body) throws Exception {
        return admin("POST", path, body).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Creates an operation named so, active and shown as an operation to everyone under the label,
     * with its target (the JSON members from 'targetType' on); answers its id.
     */
    String operation(String name, String label, String target) throws Exception {
        return createdId("models/operations", json("{'name':'" + name + "','labels':[{'name':'" + label + "','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true," + target + "}"));
    }

    /**
     * Creates the field mapping (the JSON of a Jira mapping), then an operation as {@link #operation}
     * does that creates an issue with the members of its jiraTarget and that mapping; answers its id.
     */
    String jiraOperationWithMapping(String name, String label, String mapping, String jiraTarget) throws Exception {
        String mappingId = createdId("models/mappings/jira", json(mapping));
        return operation(name, label, "'targetType':'JIRA','jiraTarget':{" + jiraTarget + ",'mappingId':" + mappingId + "}");
    }

    /** alice's GET of the operation's form for the source issue. */
    HttpResponse<String> operationForm(String operationId, Long sourceIssueId) throws Exception {
        return sendTo("alice", "GET", "/secure/ExocetOperation!default.jspa?operationId=" + operationId + "&sourceIssueId=" + sourceIssueId,
                null, null);
    }

    /** alice's POST of the operation's form for the source issue, with more fields (each after an '&'). */
    HttpResponse<String> runOperation(String operationId, Long sourceIssueId, String moreFields) throws Exception {
        return sendTo("alice", "POST", "/secure/ExocetOperation.jspa", "application/x-www-form-urlencoded",
                "operationId=" + operationId + "&sourceIssueId=" + sourceIssueId + moreFields);
    }

    /** The path under the base URL that the response redirects to. */
    String redirect(HttpResponse<String> response) {
        assertEquals(response.body(), 302, response.statusCode());
        return response.headers().firstValue("Location").get().substring(host.getBaseUrl().length());
    }

    /** The issue whose key ends the path that the response redirects to. */
    Issue redirectedIssue(HttpResponse<String> response) {
        String location = redirect(response);
        return component(IssueManager.class).getIssueObject(location.substring(location.lastIndexOf('/') + 1));
    }

    /** A Task in DEV reported by alice, created through the host's services. */
    MutableIssue sourceIssue(String summary) {
        return sourceIssue(summary, null, null);
    }

    /** The same with the value of that custom field (none when the field is null). */
    MutableIssue sourceIssue(String summary, CustomField field, Object value) {
        MutableIssue issue = component(IssueFactory.class).getIssue();
        issue.setProjectObject(project("DEV"));
        issue.setIssueTypeObject(issueType("Task"));
        issue.setSummary(summary);
        issue.setReporter(component(UserManager.class).getUserByName("alice"));
        if (field != null) {
            issue.setCustomFieldValue(field, value);
        }
        return (MutableIssue) component(IssueManager.class).createIssueObject(issue.getReporter(), issue);
    }

    Project project(String key) {
        return component(ProjectManager.class).getProjectObjByKey(key);
    }

    IssueType issueType(String name) {
        return component(IssueTypeManager.class).getIssueTypes().stream().filter(type -> type.getName().equals(name)).findFirst().get();
    }

    long linkType(String name) {
        return component(IssueLinkTypeManager.class).getIssueLinkTypesByName(name).iterator().next().getId();
    }

    /** The id of the seed's application link of that type. */
    String applicationLink(Class<? extends ApplicationType> type) {
        return component(ApplicationLinkService.class).getApplicationLinks(type).iterator().next().getId().get();
    }

    long issuesIn(Project project) {
        return component(IssueManager.class).getAllIssues().stream().filter(issue -> issue.getProjectId().equals(project.getId())).count();
    }

    /** Sends the requests without a licence: each shows the refusal and no form, and no issue is created in the project. */
    void assertRefusedWithoutLicence(Project project, String refusal, Callable<List<HttpResponse<String>>> requests) throws Exception {
        long before = issuesIn(project);
        unlicense();
        try {
            for (HttpResponse<String> refused : requests.call()) {
                assertEquals(200, refused.statusCode());
                assertTrue(refused.body(), refused.body().contains(refusal));
                assertFalse(refused.body(), refused.body().contains("<form"));
            }
            assertEquals(before, issuesIn(project));
        } finally {
            license();
        }
    }

    static JsonObject json(String text) {
        return GSON.fromJson(text, JsonObject.class);
    }

    /** The values of one member of each object of the array. */
    static List<String> values(JsonElement array, String member) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : (JsonArray) array) {
            values.add(element.getAsJsonObject().get(member).getAsString());
        }
        return values;
    }
}
