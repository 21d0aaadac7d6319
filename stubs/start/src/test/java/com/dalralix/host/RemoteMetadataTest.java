package com.dalralix.host;

import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.applinks.api.application.jira.JiraApplicationType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Remote Jira and Confluence metadata and pickers through HTTP on the host, reached through the
 * seed's application links, which point at this host: its own REST API and the wiki stand-in.
 */
public class RemoteMetadataTest {
    private static AdminRest rest;
    private static String jira;
    private static String confluence;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        jira = rest.applicationLink(JiraApplicationType.class);
        confluence = rest.applicationLink(ConfluenceApplicationType.class);
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    private static List<String> labels(String method, String path) throws Exception {
        return values(rest.admin(method, path, null), "label");
    }

    /** The JSON answer of a GET of the plug-in's REST by alice, which must succeed. */
    private static JsonElement alice(String path) throws Exception {
        HttpResponse<String> response = rest.sendTo("alice", "GET", "/rest/exocet/1.0/exocet/" + path, null, null);
        assertEquals(response.body(), 200, response.statusCode());
        return new Gson().fromJson(response.body(), JsonElement.class);
    }

    @Test
    public void adminReadsTheRemoteJiraMetadata() throws Exception {
        String base = "remote/jira/" + jira + "/";
        assertEquals(Arrays.asList("Development (DEV)", "Help Desk (HELP)", "Operations (OPS)"), labels("GET", base + "projects"));
        JsonArray groups = rest.admin("GET", base + "projectsAndCategories", null).getAsJsonArray();
        assertEquals(Arrays.asList("Projects", "Categories"), values(groups, "label"));
        assertEquals(Arrays.asList("Delivery", "Support"), values(groups.get(1).getAsJsonObject().get("children"), "label"));
        assertEquals(Arrays.asList("Bug", "Story", "Task"), labels("GET", base + "issuetypes"));
        assertEquals(Arrays.asList("Task"), labels("GET", base + "projects/" + rest.project("OPS").getId() + "/issuetypes"));
        long support = rest.project("HELP").getProjectCategoryObject().getId();
        assertEquals(Arrays.asList("Bug", "Task"), labels("GET", base + "category/" + support + "/issuetypes"));
        List<String> fields = labels("GET", base + "fields");
        assertTrue(fields.toString(), fields.containsAll(Arrays.asList("Summary", "Due Date", "Customer", "Reviewer")));
        assertFalse(fields.toString(), fields.contains("Created"));
        List<String> links = labels("GET", base + "links");
        assertTrue(links.toString(), links.containsAll(Arrays.asList("blocks", "is blocked by", "clones")));
    }

    @Test
    public void adminReadsTheRemoteConfluenceMetadata() throws Exception {
        String base = "remote/confluence/" + confluence + "/";
        assertEquals(Arrays.asList("Documentation(DOC)", "Team(TEAM)"), labels("GET", base + "spaces"));
        JsonElement teamPages = rest.admin("GET", base + "spaces/TEAM/pages", null);
        assertEquals(Arrays.asList("Team Home (Team)"), values(teamPages, "label"));
        assertEquals(Arrays.asList("Documentation Home (Documentation)"), labels("GET", base + "pages?query=docu"));
        String pageId = values(teamPages, "id").get(0);
        assertEquals("Team Home (Team)", rest.admin("GET", base + "pages/" + pageId, null).getAsJsonObject().get("label").getAsString());
        assertEquals("TEAM", rest.admin("GET", base + "pagesWithSpaceKey/" + pageId, null).getAsJsonObject().get("spaceKey").getAsString());
    }

    @Test
    public void issueCreationPicksRemoteProjectsAndIssueTypes() throws Exception {
        String base = "runtime/jira/remote/" + jira + "/";
        assertEquals(Arrays.asList("Development (DEV)", "Help Desk (HELP)", "Operations (OPS)"), values(alice(base + "projects"), "label"));
        long delivery = rest.project("DEV").getProjectCategoryObject().getId();
        assertEquals(Arrays.asList("Development (DEV)", "Operations (OPS)"), values(alice(base + "projectsByCategory/" + delivery), "label"));
        assertEquals(Arrays.asList("Bug", "Story", "Task"),
                values(alice(base + "projects/" + rest.project("DEV").getId() + "/issuetypes"), "label"));
        // as on Jira's REST, a resource not marked for anonymous callers refuses a caller with no user
        assertEquals(401, rest.sendTo(null, "GET", "/rest/exocet/1.0/exocet/" + base + "projects", null, null).statusCode());
    }

    @Test
    public void pageCreationPicksRemoteSpacesAndPages() throws Exception {
        String base = "runtime/confluence/page/application/" + confluence + "/spaces";
        assertEquals(Arrays.asList("DOC", "TEAM"), values(alice(base), "id"));
        assertEquals(Arrays.asList("Documentation Home (Documentation)"), values(alice(base + "/DOC/pages"), "label"));
    }

    @Test
    public void unknownRemoteProjectComesBackAsTheCodesMessage() throws Exception {
        HttpResponse<String> response = rest.send("admin", "GET", "remote/jira/" + jira + "/projects/424242/issuetypes", null);
        assertEquals(400, response.statusCode());
        assertTrue(response.body(), response.body().contains("The project is not in the remote Jira, or you may not create issues in it."));
    }
}
