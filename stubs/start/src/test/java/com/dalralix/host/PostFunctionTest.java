package com.dalralix.host;

import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in's post functions on the host's workflow "simple" (used by DEV, where the source issues are):
 * functions set on a transition through the host's workflow REST call, issues moved and created
 * by alice through the host's REST API v2, operations made through the admin REST, a licence set
 * by test code.
 */
public class PostFunctionTest {
    private static final String FUNCTIONS = "/rest/host/1.0/workflows/simple/transitions/%s/functions";
    private static final String CREATE = "1";
    private static final String START_PROGRESS = "11";
    private static final String DONE = "21";
    private static final String LINK_ISSUES = "exocet-create-and-link-function";
    private static final String PAGE = "exocet-create-page-function";
    private static AdminRest rest;
    private static Project ops;
    private static String confluence;
    private static String docHome;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
        ops = rest.project("OPS");
        confluence = rest.applicationLink(ConfluenceApplicationType.class);
        docHome = AdminRest.values(rest.admin("GET", "remote/confluence/" + confluence + "/spaces/DOC/pages", null), "id").get(0);
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    @Before
    public void removeTheFunctions() throws Exception {
        for (String transition : List.of(CREATE, START_PROGRESS, DONE)) {
            HttpResponse<String> removed = rest.sendTo("admin", "DELETE", String.format(FUNCTIONS, transition), null, null);
            assertEquals(removed.body(), 204, removed.statusCode());
        }
    }

    /**
     * An active operation named so that creates a Task in OPS which the source blocks, with the
     * source's description (the summary is the post-function's "Copy : " and the source's); its
     * activation JQL when not null.
     */
    private static void issueOperation(String name, String jql) throws Exception {
        String mapping = rest.createdId("models/mappings/jira", json("{'name':'Description','fieldToFieldMappings':["
                + "{'sourceFieldId':'description','targetFieldId':'description'}]}"));
        long blocks = rest.linkType("Blocks");
        JsonObject operation = json("{'labels':[{'name':'Follow up','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissionsMatchType':'ALL','permissions':[]},'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':" + ops.getId() + ",'issueTypeId':'" + rest.issueType("Task").getId() + "','linkId':" + blocks
                + ",'linkDirection':'OUTWARD','withoutCreationScreen':true,'mappingId':" + mapping + "}}");
        operation.addProperty("name", name);
        if (jql != null) {
            operation.getAsJsonObject("operationActivation").addProperty("jql", jql);
        }
        rest.admin("POST", "models/operations", operation);
    }

    /** An active operation named so that creates or updates the page "Notes on SUMMARY" under the DOC home page. */
    private static void pageOperation(String name) throws Exception {
        pageOperation(name, ",'bodyMapping':{'mode':'DESCRIPTION'}");
    }

    /** The same whose mapping has that body mapping (the JSON member after a comma, none when empty). */
    private static void pageOperation(String name, String bodyMapping) throws Exception {
        String mapping = rest.createdId("models/mappings/confluence", json("{'name':'Notes',"
                + "'titleMapping':{'mode':'TEXT','content':'Notes on $issue.summary'}" + bodyMapping + "}"));
        JsonObject operation = json("{'labels':[{'name':'Notes','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissionsMatchType':'ALL','permissions':[]},'targetType':'CONFLUENCE',"
                + "'confluenceTarget':{'instanceId':'" + confluence + "','parentPageSelection':{'mode':'PAGE','spaceKey':'DOC',"
                + "'parentPageId':" + docHome + "},'mappingId':" + mapping + ",'updatePage':true}}");
        operation.addProperty("name", name);
        rest.admin("POST", "models/operations", operation);
    }

    /** The reference id of the operation as the module's input form offers it. */
    private static String offered(String module, String operation) throws Exception {
        HttpResponse<String> form = rest.sendTo("admin", "GET", String.format(FUNCTIONS, START_PROGRESS) + "/new?module=" + module, null, null);
        assertEquals(form.body(), 200, form.statusCode());
        Matcher offer = Pattern.compile("(?:<li>|<option value=\")(\\d+)(?::|\">) ?" + Pattern.quote(operation) + "<").matcher(form.body());
        assertTrue(form.body(), offer.find());
        return offer.group(1);
    }

    /** Adds the module's function to the transition with the form fields; answers its view. */
    private static String addFunction(String transition, String module, String form) throws Exception {
        HttpResponse<String> added = rest.sendTo("admin", "POST", String.format(FUNCTIONS, transition),
                "application/x-www-form-urlencoded", "module=" + module + "&" + form);
        assertEquals(added.body(), 201, added.statusCode());
        return added.body();
    }

    private static String operationsJson(String json) {
        return "operationsJson=" + URLEncoder.encode(json.replace('\'', '"'), StandardCharsets.UTF_8);
    }

    private static ApplicationUser user(String name) {
        return rest.component(UserManager.class).getUserByName(name);
    }

    private static void transition(Issue issue, String transition) throws Exception {
        HttpResponse<String> moved = rest.sendTo("alice", "POST", "/rest/api/2/issue/" + issue.getKey() + "/transitions",
                "application/json", "{\"transition\":{\"id\":\"" + transition + "\"}}");
        assertEquals(moved.body(), 204, moved.statusCode());
    }

    private static List<Issue> blockedBy(Issue source) {
        return rest.component(IssueLinkManager.class).getOutwardLinks(source.getId()).stream()
                .filter(link -> link.getIssueLinkType().getName().equals("Blocks"))
                .map(link -> (Issue) rest.component(IssueManager.class).getIssueObject(link.getDestinationId())).collect(Collectors.toList());
    }

    /** The wiki's pages titled so, read by admin. */
    private static JsonArray pages(String title) throws Exception {
        HttpResponse<String> found = rest.getFromWiki("content/search?cql=" + URLEncoder.encode("title = \"" + title + "\"", StandardCharsets.UTF_8));
        assertEquals(found.body(), 200, found.statusCode());
        return json(found.body()).getAsJsonArray("results");
    }

    @Test
    public void transitionCreatesTheLinkedIssueAsTheChosenAuthorWithTheMatchingSubTasks() throws Exception {
        issueOperation("Follow-up", null);
        Issue source = rest.sourceIssue("Printer jams");
        for (String summary : List.of("Order a cable", "Call the vendor")) {
            MutableIssue subTask = rest.component(IssueFactory.class).getIssue();
            subTask.setProjectObject(source.getProjectObject());
            subTask.setIssueTypeObject(rest.issueType("Sub-task"));
            subTask.setSummary(summary);
            subTask.setReporter(user("alice"));
            rest.component(SubTaskManager.class).createSubTaskIssueLink(source,
                    rest.component(IssueManager.class).createIssueObject(user("alice"), subTask), user("alice"));
        }
        String view = addFunction(START_PROGRESS, LINK_ISSUES, operationsJson("[{'operationReferenceId':'" + offered(LINK_ISSUES, "Follow-up")
                + "','cloneSubtasks':true,'subtasksJqlFilter':'summary ~ cable','authorId':'" + user("bob").getId() + "'}]"));
        assertTrue(view, view.contains("Follow-up (") && view.contains("with the sub-tasks matching summary ~ cable, created by bob"));

        transition(source, START_PROGRESS);
        assertEquals("In Progress", rest.component(IssueManager.class).getIssueObject(source.getId()).getStatus().getName());
        List<Issue> created = blockedBy(source);
        assertEquals(1, created.size());
        Issue followUp = created.get(0);
        assertEquals(ops.getId(), followUp.getProjectId());
        assertEquals("Copy : Printer jams", followUp.getSummary());
        assertEquals("bob", followUp.getReporter().getName());
        assertEquals(List.of("Order a cable"), rest.component(SubTaskManager.class).getSubTaskObjects(followUp).stream()
                .map(Issue::getSummary).collect(Collectors.toList()));
    }

    @Test
    public void transitionsCreateThePageAndThenUpdateIt() throws Exception {
        pageOperation("Notes page");
        String form = "operationId=" + offered(PAGE, "Notes page") + "&issueCreatorUsername=";
        assertTrue(addFunction(START_PROGRESS, PAGE, form).contains("Creates or updates the Confluence page of the operation Notes page"));
        addFunction(DONE, PAGE, form);
        MutableIssue source = rest.component(IssueManager.class).getIssueObject(rest.sourceIssue("Release 2").getId());
        source.setDescription("First draft");
        rest.component(IssueManager.class).updateIssue(user("alice"), source, EventDispatchOption.ISSUE_UPDATED, false);

        transition(source, START_PROGRESS);
        JsonArray pages = pages("Notes on " + source.getSummary());
        assertEquals(1, pages.size());
        assertEquals(1, pages.get(0).getAsJsonObject().getAsJsonObject("version").get("number").getAsInt());
        assertEquals(1, rest.component(RemoteIssueLinkManager.class).getRemoteIssueLinksForIssue(source).size());

        transition(source, DONE);
        pages = pages("Notes on " + source.getSummary());
        assertEquals(1, pages.size());
        assertEquals(2, pages.get(0).getAsJsonObject().getAsJsonObject("version").get("number").getAsInt());
        // notifyWatchers not set: the update is a minor edit, which notifies no one
        assertTrue(pages.get(0).getAsJsonObject().getAsJsonObject("version").get("minorEdit").getAsBoolean());
        assertEquals(1, rest.component(RemoteIssueLinkManager.class).getRemoteIssueLinksForIssue(source).size());
    }

    @Test
    public void pageFunctionWhoseChosenCreatorIsUnknownCreatesNoPage() throws Exception {
        pageOperation("Notes by nobody", "");
        addFunction(START_PROGRESS, PAGE, "operationId=" + offered(PAGE, "Notes by nobody") + "&useAnotherIssueCreator=on&issueCreatorUsername=nobody");
        Issue source = rest.sourceIssue("Scanner offline");
        transition(source, START_PROGRESS);
        assertEquals("In Progress", rest.component(IssueManager.class).getIssueObject(source.getId()).getStatus().getName());
        assertEquals(0, pages("Notes on " + source.getSummary()).size());
    }

    @Test
    public void jqlConditionThatDoesNotMatchCreatesNothing() throws Exception {
        issueOperation("Bug follow-up", "issuetype = Bug");
        addFunction(START_PROGRESS, LINK_ISSUES, operationsJson("[{'operationReferenceId':'" + offered(LINK_ISSUES, "Bug follow-up") + "'}]"));
        Issue source = rest.sourceIssue("Printer jams");
        transition(source, START_PROGRESS);
        assertEquals("In Progress", rest.component(IssueManager.class).getIssueObject(source.getId()).getStatus().getName());
        assertEquals(List.of(), blockedBy(source));
    }

    @Test
    public void withoutLicenceNothingIsCreated() throws Exception {
        issueOperation("Unlicensed follow-up", null);
        pageOperation("Unlicensed notes");
        addFunction(START_PROGRESS, LINK_ISSUES, operationsJson("[{'operationReferenceId':'" + offered(LINK_ISSUES, "Unlicensed follow-up") + "'}]"));
        addFunction(START_PROGRESS, PAGE, "operationId=" + offered(PAGE, "Unlicensed notes"));
        Issue source = rest.sourceIssue("Unlicensed printer");
        rest.unlicense();
        try {
            transition(source, START_PROGRESS);
        } finally {
            rest.license();
        }
        assertEquals(List.of(), blockedBy(source));
        assertEquals(0, pages("Notes on " + source.getSummary()).size());
    }

    /**
     * On the create transition the functions run before the new issue is stored, so they leave
     * their work pending; the listener does it on the issue-created event.
     */
    @Test
    public void issuesCreatedThroughTheCreateTransitionGetTheirLinkedIssueOrPage() throws Exception {
        issueOperation("On create", null);
        addFunction(CREATE, LINK_ISSUES, operationsJson("[{'operationReferenceId':'" + offered(LINK_ISSUES, "On create") + "'}]"));
        Issue source = createdByAlice("Disk full");
        List<Issue> linked = blockedBy(source);
        assertEquals(1, linked.size());
        assertEquals("Copy : Disk full", linked.get(0).getSummary());

        rest.sendTo("admin", "DELETE", String.format(FUNCTIONS, CREATE), null, null);
        // no body mapping, and no description: the page is created empty
        pageOperation("Notes on create", "");
        addFunction(CREATE, PAGE, "operationId=" + offered(PAGE, "Notes on create"));
        source = createdByAlice("Disk full again");
        assertEquals(1, pages("Notes on " + source.getSummary()).size());
    }

    /** A Task in DEV created by alice through the REST API. */
    private static Issue createdByAlice(String summary) throws Exception {
        HttpResponse<String> created = rest.sendTo("alice", "POST", "/rest/api/2/issue", "application/json",
                "{\"fields\":{\"project\":{\"key\":\"DEV\"},\"issuetype\":{\"name\":\"Task\"},\"summary\":\"" + summary + "\"}}");
        assertEquals(created.body(), 201, created.statusCode());
        return rest.component(IssueManager.class).getIssueObject(json(created.body()).get("key").getAsString());
    }

    @Test
    public void editFormsShowTheChosenOperation() throws Exception {
        issueOperation("Edited follow-up", null);
        pageOperation("Edited notes");
        String issueOperation = offered(LINK_ISSUES, "Edited follow-up");
        String pageOperation = offered(PAGE, "Edited notes");
        addFunction(START_PROGRESS, LINK_ISSUES, operationsJson("[{'operationReferenceId':'" + issueOperation + "'}]"));
        addFunction(START_PROGRESS, PAGE, "operationId=" + pageOperation + "&useAnotherIssueCreator=on&issueCreatorUsername=bob");
        String linkEdit = rest.sendTo("admin", "GET", String.format(FUNCTIONS, START_PROGRESS) + "/1", null, null).body();
        assertTrue(linkEdit, linkEdit.contains("<li>" + issueOperation + ": Edited follow-up</li>"));
        assertTrue(linkEdit, linkEdit.contains("&quot;operationReferenceId&quot;:&quot;" + issueOperation + "&quot;"));
        String pageEdit = rest.sendTo("admin", "GET", String.format(FUNCTIONS, START_PROGRESS) + "/2", null, null).body();
        assertTrue(pageEdit, pageEdit.contains("<option value=\"" + pageOperation + "\" selected>Edited notes</option>"));
        assertTrue(pageEdit, pageEdit.contains("checked") && pageEdit.contains("value=\"bob\""));
    }
}
