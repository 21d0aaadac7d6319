package com.dalralix.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.cluster.ClusterMessagingService;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;

/**
 * Synchronisation of linked issues through HTTP on the host, with a licence set by test code:
 * changes made through the host's REST API reach the linked issues (local, and remote through the
 * application link to this host) as the rules created through the admin REST say. The rules:
 * DEV to OPS over outward "Relates" links, OPS to DEV over inward ones (so such a pair
 * synchronises both ways), and DEV to the issues of remote links through the Jira link.
 */
public class SynchronisationTest {
    private static final String JIRA_LINK = "8b0e3f6a-2c1d-4e7f-9a85-3d6c2b1f0e47";
    private static AdminRest rest;
    private static IssueManager issues;
    private static long relates;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
        issues = rest.component(IssueManager.class);
        relates = rest.linkType("Relates");
        String mapping = rest.createdId("models/mappings/jira", json("{'name':'Summary',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'}]}"));
        rest.admin("POST", "models/synchronisations", rule("DEV to OPS", "OUTWARD", "project = DEV", "project = OPS", mapping));
        rest.admin("POST", "models/synchronisations", rule("OPS to DEV", "INWARD", "project = OPS", "project = DEV", mapping));
        JsonObject remote = rule("DEV to remote", "OUTWARD", "project = DEV", "", mapping);
        remote.addProperty("instanceId", JIRA_LINK);
        remote.remove("linkTypeSelector");
        rest.admin("POST", "models/synchronisations", remote);
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    private static JsonObject rule(String name, String direction, String sourceJql, String targetJql, String mappingId) {
        JsonObject rule = json("{'active':true,'synchroniseComments':true,'commentVisibility':'AUTHOR','attachmentSyncMode':'ALL'}");
        rule.addProperty("name", name);
        rule.add("linkTypeSelector", new Gson().toJsonTree(List.of(Map.of("linkId", String.valueOf(relates), "linkDirection", direction))));
        rule.addProperty("sourceJql", sourceJql);
        rule.addProperty("targetJql", targetJql);
        if (mappingId != null) {
            rule.addProperty("mappingId", Integer.parseInt(mappingId));
        }
        return rule;
    }

    /** A request to the host's REST API by the administrator, which must answer the status. */
    private static String api(String method, String path, String body, int status) throws Exception {
        HttpResponse<String> response = rest.sendTo("admin", method, "/rest/api/2/" + path, body == null ? null : "application/json", body);
        assertEquals(response.body(), status, response.statusCode());
        return response.body();
    }

    /** Creates an issue of the project through the host's REST API and answers its key. */
    private static String issue(String project, String summary) throws Exception {
        return json(api("POST", "issue", "{\"fields\":{\"project\":{\"key\":\"" + project + "\"},\"issuetype\":{\"name\":\"Task\"},"
                + "\"summary\":\"" + summary + "\"}}", 201)).get("key").getAsString();
    }

    /** Two new issues, the first (in the project from) relating to the second (in the project to); answers their keys. */
    private static String[] linked(String from, String to) throws Exception {
        String[] pair = {issue(from, "Source"), issue(to, "Target")};
        rest.component(IssueLinkManager.class).createIssueLink(id(pair[0]), id(pair[1]), relates, null, null);
        return pair;
    }

    private static Long id(String key) {
        return issues.getIssueObject(key).getId();
    }

    private static void edit(String key, String summary) throws Exception {
        api("PUT", "issue/" + key, "{\"fields\":{\"summary\":\"" + summary + "\"}}", 204);
    }

    private static String summary(String key) {
        return issues.getIssueObject(key).getSummary();
    }

    private static List<String> comments(String key) {
        return rest.component(CommentManager.class).getComments(issues.getIssueObject(key)).stream().map(Comment::getBody).collect(Collectors.toList());
    }

    private static List<String> attachments(String key) {
        return rest.component(AttachmentManager.class).getAttachments(issues.getIssueObject(key)).stream().map(Attachment::getFilename)
                .collect(Collectors.toList());
    }

    /** Waits (at most 10 s) until the value is the expected one: the synchronisation runs on its own thread. */
    private static <T> void await(T expected, Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !expected.equals(value.get()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(expected, value.get());
    }

    /**
     * Waits until the synchronisation has handled every change made before: the changes are
     * handled in order, so it is when a change made now has reached its linked issue.
     */
    private static void awaitQuiet() throws Exception {
        String[] pair = linked("DEV", "OPS");
        edit(pair[0], "Marker");
        await("Marker", () -> summary(pair[1]));
    }

    @Test
    public void fieldEditAndCommentReachTheLinkedIssue() throws Exception {
        String[] pair = linked("DEV", "OPS");
        edit(pair[0], "Renamed in DEV");
        await("Renamed in DEV", () -> summary(pair[1]));
        api("POST", "issue/" + pair[0] + "/comment", "{\"body\":\"Seen in DEV\"}", 201);
        await(List.of("Seen in DEV"), () -> comments(pair[1]));
    }

    @Test
    public void aLinkMatchedByTwoRulesIsSynchronisedOnce() throws Exception {
        for (String name : List.of("HELP to HELP", "HELP to HELP again")) {
            rest.admin("POST", "models/synchronisations", rule(name, "OUTWARD", "project = HELP", "project = HELP", null));
        }
        String[] pair = linked("HELP", "HELP");
        api("POST", "issue/" + pair[0] + "/comment", "{\"body\":\"Seen in HELP\"}", 201);
        await(List.of("Seen in HELP"), () -> comments(pair[1]));
        awaitQuiet();
        assertEquals(List.of("Seen in HELP"), comments(pair[1]));
    }

    @Test
    public void rulesThatDoNotMatchLeaveTheLinkedIssueAlone() throws Exception {
        String[] sourceOutOfRule = linked("HELP", "OPS");
        String[] targetOutOfRule = linked("DEV", "HELP");
        for (String[] pair : List.of(sourceOutOfRule, targetOutOfRule)) {
            edit(pair[0], "Renamed");
            api("POST", "issue/" + pair[0] + "/comment", "{\"body\":\"Seen\"}", 201);
        }
        awaitQuiet();
        for (String[] pair : List.of(sourceOutOfRule, targetOutOfRule)) {
            assertEquals("Target", summary(pair[1]));
            assertEquals(List.of(), comments(pair[1]));
        }
    }

    @Test
    public void issuesThatSynchroniseEachOtherDoNotLoop() throws Exception {
        String[] pair = linked("DEV", "OPS");
        edit(pair[1], "Renamed in OPS");
        await("Renamed in OPS", () -> summary(pair[0]));
        api("POST", "issue/" + pair[1] + "/comment", "{\"body\":\"Seen in OPS\"}", 201);
        await(List.of("Seen in OPS"), () -> comments(pair[0]));
        awaitQuiet();
        ChangeHistoryManager history = rest.component(ChangeHistoryManager.class);
        assertEquals(1, history.getChangeHistories(issues.getIssueObject(pair[0])).size());
        assertEquals(1, history.getChangeHistories(issues.getIssueObject(pair[1])).size());
        assertEquals(List.of("Seen in OPS"), comments(pair[1]));
        assertEquals("Renamed in OPS", summary(pair[1]));
    }

    @Test
    public void attachmentsAddedAndDeletedReachTheLinkedIssue() throws Exception {
        String[] pair = linked("DEV", "OPS");
        String boundary = "b0undary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nrelease notes\r\n--" + boundary + "--\r\n";
        HttpResponse<String> added = rest.sendTo("admin", "POST", "/rest/api/2/issue/" + pair[0] + "/attachments",
                "multipart/form-data; boundary=" + boundary, body);
        assertEquals(added.body(), 200, added.statusCode());
        await(List.of("notes.txt"), () -> attachments(pair[1]));
        String id = new Gson().fromJson(added.body(), JsonArray.class).get(0).getAsJsonObject().get("id").getAsString();
        api("DELETE", "attachment/" + id, null, 204);
        await(List.of(), () -> attachments(pair[1]));
    }

    @Test
    public void fieldEditReachesTheRemoteLinkedIssue() throws Exception {
        String source = issue("DEV", "Source");
        String target = issue("HELP", "Remote target");
        api("POST", "issue/" + source + "/remotelink", "{\"globalId\":\"appId=" + JIRA_LINK + "&issueId=" + id(target) + "\","
                + "\"object\":{\"url\":\"http://localhost/browse/" + target + "\",\"title\":\"" + target + "\"}}", 201);
        edit(source, "Renamed for the remote");
        await("Renamed for the remote", () -> summary(target));
    }

    @Test
    public void configurationChangesAreSentAndReceivedAsClusterMessages() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        rest.component(ClusterMessagingService.class).registerListener("EXOCET", (channel, message, sender) -> sent.add(message));
        JsonObject rule = rule("Inactive", "OUTWARD", "project = HELP", "", null);
        rule.addProperty("active", false);
        int id = rest.admin("POST", "models/synchronisations", rule).getAsJsonObject().get("id").getAsInt();
        assertEquals(List.of("exocet_configuration_changed"), sent);
        assertEquals("Inactive", name(id));

        // another node renames it in the shared database and says so
        CurrentSchema.SynchronisationAO stored = rest.component(ActiveObjects.class).get(CurrentSchema.SynchronisationAO.class, id);
        stored.setName("Renamed elsewhere");
        stored.save();
        assertEquals("Inactive", name(id));
        rest.component(ClusterMessagingService.class).sendRemote("EXOCET", "exocet_configuration_changed");
        assertEquals("Renamed elsewhere", name(id));
    }

    private static String name(int id) throws Exception {
        for (JsonElement rule : rest.admin("GET", "models/synchronisations", null).getAsJsonArray()) {
            if (rule.getAsJsonObject().get("id").getAsInt() == id) {
                return rule.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new AssertionError("No synchronisation " + id);
    }
}
