package com.dalralix.host;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host example started on a free port, answering the plug-in's admin REST as Jira would.
 */
public class HostTest {
    private static final String PLUGIN_KEY = "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro";
    private static Host host;
    private static String operations;

    @BeforeClass
    public static void startHost() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = Host.start(port);
        operations = host.getBaseUrl() + "/rest/exocet/1.0/exocet/admin/models/operations";
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    @Test
    public void administratorReadsTheOperations() throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(operations)).GET());
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), new Gson().fromJson(response.body(), JsonElement.class).isJsonArray());
    }

    @Test
    public void licensedAdministratorCreatesAnOperationAndReadsItBack() throws Exception {
        PluginLicenseManager licenseManager = host.getComponent(PLUGIN_KEY, PluginLicenseManager.class);
        licenseManager.setLicense(new PluginLicense(false, null, null, null, "SEN-1"));
        try {
            long projectId = host.getComponent(PLUGIN_KEY, ProjectManager.class).getProjectObjByKey("DEV").getId();
            String taskId = host.getComponent(PLUGIN_KEY, IssueTypeManager.class).getIssueTypes().stream()
                    .filter(type -> type.getName().equals("Task")).findFirst().get().getId();
            long linkId = host.getComponent(PLUGIN_KEY, IssueLinkTypeManager.class).getIssueLinkTypesByName("Relates").iterator().next().getId();
            String body = "{\"name\":\"Follow-up task\","
                    + "\"labels\":[{\"name\":\"Create a follow-up\",\"locale\":\"en\",\"defaultLabel\":true}],"
                    + "\"operationActivation\":{\"active\":true,\"permissions\":[]},"
                    + "\"displayAsOperation\":true,\"targetType\":\"JIRA\","
                    + "\"jiraTarget\":{\"projectId\":" + projectId + ",\"issueTypeId\":\"" + taskId + "\","
                    + "\"linkId\":" + linkId + ",\"linkDirection\":\"OUTWARD\"}}";
            HttpResponse<String> created = send(HttpRequest.newBuilder(URI.create(operations))
                    .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)));
            assertEquals(created.body(), 200, created.statusCode());
            String id = new Gson().fromJson(created.body(), JsonObject.class).get("id").getAsString();

            HttpResponse<String> read = send(HttpRequest.newBuilder(URI.create(operations + "/" + id)).GET());
            assertEquals(200, read.statusCode());
            JsonObject operation = new Gson().fromJson(read.body(), JsonObject.class);
            assertEquals("Follow-up task", operation.get("name").getAsString());
            assertEquals(projectId, operation.getAsJsonObject("jiraTarget").get("projectId").getAsLong());
        } finally {
            licenseManager.setLicense(null);
        }
    }

    @Test
    public void writeWithoutLicenceIsRefused() throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(operations))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"name\":\"x\"}")));
        assertEquals(400, response.statusCode());
        assertTrue(response.body(), response.body().contains("Exocet has no licence."));
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        String credentials = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + credentials).build(),
                HttpResponse.BodyHandlers.ofString());
    }
}
