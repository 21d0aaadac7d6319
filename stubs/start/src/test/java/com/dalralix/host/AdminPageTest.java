package com.dalralix.host;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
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
 * The plug-in's admin page, backup and restore through HTTP on the host example.
 */
public class AdminPageTest {
    private static final String PLUGIN_KEY = "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro";
    private static Host host;
    private static String pages;
    private static String operations;
    private PluginLicenseManager licenseManager;

    @BeforeClass
    public static void startHost() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = Host.start(port);
        pages = host.getBaseUrl() + "/rest/exocet/1.0/exocet/admin/pages";
        operations = host.getBaseUrl() + "/rest/exocet/1.0/exocet/admin/models/operations";
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    @Before
    public void license() {
        licenseManager = host.getComponent(PLUGIN_KEY, PluginLicenseManager.class);
        licenseManager.setLicense(new PluginLicense(false, null, null, null, "SEN-1"));
    }

    @After
    public void unlicense() {
        licenseManager.setLicense(null);
    }

    @Test
    public void administratorGetsTheAdminPageWithTheConfiguration() throws Exception {
        createOperation("Page operation");
        HttpResponse<String> response = send("admin", HttpRequest.newBuilder(URI.create(pages)).GET());
        assertEquals(response.body(), 200, response.statusCode());
        assertTrue(response.body(), response.body().contains("<h1>Exocet administration</h1>"));
        assertTrue(response.body(), response.body().contains("Page operation"));
    }

    @Test
    public void signedInUserWhoIsNoAdministratorIsDenied() throws Exception {
        HttpResponse<String> response = send("alice", HttpRequest.newBuilder(URI.create(pages)).GET());
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().contains("You must be signed in as a Jira administrator"));
    }

    @Test
    public void anonymousUserIsSentToTheLogin() throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(pages)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(307, response.statusCode());
        String location = response.headers().firstValue("Location").orElse("");
        assertTrue(location, location.startsWith(host.getBaseUrl() + "/login.jsp"));
    }

    @Test
    public void restoringABackupGivesBackTheBackedUpConfiguration() throws Exception {
        createOperation("Kept operation");
        String backedUp = backup();
        assertTrue(backedUp, backedUp.contains("name=\"Kept operation\""));
        createOperation("Later operation");

        HttpResponse<String> restored = restore(backedUp);
        assertEquals(restored.body(), 200, restored.statusCode());
        assertTrue(restored.body(), restored.body().contains("The configuration has been restored from the backup."));
        // The restore gives every object a new id.
        assertEquals(backedUp.replaceAll(" id=\"\\d+\"", ""), backup().replaceAll(" id=\"\\d+\"", ""));
    }

    @Test
    public void restoreIsRefusedWithoutLicenceAndForAMalformedFile() throws Exception {
        createOperation("Untouched operation");
        String before = backup();

        licenseManager.setLicense(null);
        HttpResponse<String> unlicensed = restore(before);
        assertTrue(unlicensed.body(), unlicensed.body().contains("Exocet has no licence."));
        license();
        HttpResponse<String> malformed = restore("<exocet-backup><operation>");
        assertTrue(malformed.body(), malformed.body().contains("Error while reading Exocet configuration backup content"));
        assertEquals(before, backup());
    }

    private static String backup() throws Exception {
        HttpResponse<String> response = send("admin", HttpRequest.newBuilder(URI.create(pages + "/administration/backup")).GET());
        assertEquals(response.body(), 200, response.statusCode());
        assertTrue(response.headers().firstValue("Content-Disposition").orElse("").startsWith("attachment"));
        return response.body();
    }

    private static HttpResponse<String> restore(String xml) throws Exception {
        String boundary = "b0undary";
        String body = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"backup.xml\"\r\n"
                + "Content-Type: application/xml\r\n\r\n" + xml + "\r\n--" + boundary + "--\r\n";
        return send("admin", HttpRequest.newBuilder(URI.create(pages + "/administration/restore"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    private static void createOperation(String name) throws Exception {
        long projectId = host.getComponent(PLUGIN_KEY, ProjectManager.class).getProjectObjByKey("DEV").getId();
        String taskId = host.getComponent(PLUGIN_KEY, IssueTypeManager.class).getIssueTypes().stream()
                .filter(type -> type.getName().equals("Task")).findFirst().get().getId();
        long linkId = host.getComponent(PLUGIN_KEY, IssueLinkTypeManager.class).getIssueLinkTypesByName("Relates").iterator().next().getId();
        String body = "{\"name\":\"" + name + "\","
                + "\"labels\":[{\"name\":\"" + name + "\",\"locale\":\"en\",\"defaultLabel\":true}],"
                + "\"operationActivation\":{\"active\":true,\"permissions\":[]},"
                + "\"displayAsOperation\":true,\"targetType\":\"JIRA\","
                + "\"jiraTarget\":{\"projectId\":" + projectId + ",\"issueTypeId\":\"" + taskId + "\","
                + "\"linkId\":" + linkId + ",\"linkDirection\":\"OUTWARD\"}}";
        HttpResponse<String> created = send("admin", HttpRequest.newBuilder(URI.create(operations))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)));
        assertEquals(created.body(), 200, created.statusCode());
    }

    private static HttpResponse<String> send(String user, HttpRequest.Builder request) throws Exception {
        String credentials = Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + credentials).build(),
                HttpResponse.BodyHandlers.ofString());
    }
}
