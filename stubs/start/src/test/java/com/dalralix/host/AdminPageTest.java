package com.dalralix.host;

import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in's admin page, backup and restore through HTTP on the host example.
 */
public class AdminPageTest {
    private static AdminRest rest;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    @Before
    public void license() {
        rest.license();
    }

    @After
    public void unlicense() {
        rest.unlicense();
    }

    @Test
    public void administratorGetsTheAdminPageWithTheConfiguration() throws Exception {
        createOperation("Page operation");
        HttpResponse<String> response = rest.send("admin", "GET", "pages", null);
        assertEquals(response.body(), 200, response.statusCode());
        assertTrue(response.body(), response.body().contains("<h1>Exocet administration</h1>"));
        assertTrue(response.body(), response.body().contains("Page operation"));
    }

    @Test
    public void signedInUserWhoIsNoAdministratorIsDenied() throws Exception {
        HttpResponse<String> response = rest.send("alice", "GET", "pages", null);
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().contains("You must be signed in as a Jira administrator"));
    }

    @Test
    public void anonymousUserIsSentToTheLogin() throws Exception {
        HttpResponse<String> response = rest.send(null, "GET", "pages", null);
        assertEquals(307, response.statusCode());
        String location = response.headers().firstValue("Location").orElse("");
        assertTrue(location, location.startsWith(rest.host.getBaseUrl() + "/login.jsp"));
    }

    @Test
    public void restoringABackupGivesBackTheBackedUpConfiguration() throws Exception {
        createOperation("Kept operation", ",'copyConfluenceLinks':true");
        rest.admin("POST", "models/datapanels", json("{'title':'Labelled','labelsToFilter':['team-a'],'location':'issue-view-left',"
                + "'locationJSD':'jsd-right-column','showInIssue':true,'columns':[{'fieldId':'summary'}],'operationsId':[]}"));
        rest.admin("POST", "models/confluencedatapanels", json("{'instanceId':'conf-1','title':'Pages','cqlSelector':'type = page',"
                + "'location':'issue-view-right','showInIssue':true,'columns':[{'fieldId':'page-title'}]}"));
        String backedUp = backup();
        assertTrue(backedUp, backedUp.contains("name=\"Kept operation\""));
        createOperation("Later operation");

        HttpResponse<String> restored = restore(backedUp);
        assertEquals(restored.body(), 200, restored.statusCode());
        assertTrue(restored.body(), restored.body().contains("The configuration has been restored from the backup."));
        // The restore gives every object a new id.
        assertEquals(backedUp.replaceAll(" id=\"\\d+\"", ""), backup().replaceAll(" id=\"\\d+\"", ""));
        String panels = rest.admin("GET", "models/datapanels", null).toString();
        assertTrue(panels, panels.contains("\"labelsToFilter\":[\"team-a\"]"));
        String pagePanels = rest.admin("GET", "models/confluencedatapanels", null).toString();
        assertTrue(pagePanels, pagePanels.contains("\"cqlSelector\":\"type = page\""));
        String operations = rest.admin("GET", "models/operations", null).toString();
        assertTrue(operations, operations.contains("\"copyConfluenceLinks\":true"));
    }

    @Test
    public void restoreIsRefusedWithoutLicenceAndForAMalformedFileOrTarget() throws Exception {
        createOperation("Untouched operation");
        String before = backup();

        unlicense();
        HttpResponse<String> unlicensed = restore(before);
        assertTrue(unlicensed.body(), unlicensed.body().contains("Exocet has no licence."));
        license();
        HttpResponse<String> malformed = restore("<exocet-backup><operation>");
        assertTrue(malformed.body(), malformed.body().contains("Error while reading Exocet configuration backup content"));
        assertEquals(before, backup());

        // Both restores fail after the configuration has been deleted.
        HttpResponse<String> noProjectMode = restore(before.replaceFirst(" project-mode=\"\\w+\"", ""));
        assertTrue(noProjectMode.body(), noProjectMode.body().contains("An operation in the backup has an unknown project mode."));
        String mapping = rest.createdId("models/mappings/confluence",
                json("{'name':'Notes','titleMapping':{'mode':'TEXT','content':'Notes'},'bodyMapping':{'mode':'DESCRIPTION'}}"));
        rest.operation("Page", "Page", "'targetType':'CONFLUENCE','confluenceTarget':{'instanceId':'" + rest.applicationLink(ConfluenceApplicationType.class)
                + "','parentPageSelection':{'mode':'PAGE','spaceKey':'DOC'},'mappingId':" + mapping + "}");
        HttpResponse<String> bogusPageMode = restore(backup().replace("<mode>PAGE</mode>", "<mode>BOGUS</mode>"));
        assertTrue(bogusPageMode.body(), bogusPageMode.body().contains("An operation in the backup has an unknown parent page mode."));
    }

    private static String backup() throws Exception {
        HttpResponse<String> response = rest.send("admin", "GET", "pages/administration/backup", null);
        assertEquals(response.body(), 200, response.statusCode());
        assertTrue(response.headers().firstValue("Content-Disposition").orElse("").startsWith("attachment"));
        return response.body();
    }

    private static HttpResponse<String> restore(String xml) throws Exception {
        String boundary = "b0undary";
        String body = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"backup.xml\"\r\n"
                + "Content-Type: application/xml\r\n\r\n" + xml + "\r\n--" + boundary + "--\r\n";
        return rest.sendTo("admin", "POST", "/rest/exocet/1.0/exocet/admin/pages/administration/restore",
                "multipart/form-data; boundary=" + boundary, body);
    }

    private static void createOperation(String name) throws Exception {
        createOperation(name, "");
    }

    /** The same with more members of its jiraTarget (each after a ','). */
    private static void createOperation(String name, String moreTarget) throws Exception {
        rest.operation(name, name, "'targetType':'JIRA','jiraTarget':{'projectId':" + rest.project("DEV").getId()
                + ",'issueTypeId':'" + rest.issueType("Task").getId() + "','linkId':" + rest.linkType("Relates") + ",'linkDirection':'OUTWARD'"
                + moreTarget + "}");
    }
}
