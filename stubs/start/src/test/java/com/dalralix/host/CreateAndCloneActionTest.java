package com.dalralix.host;

import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The prefilled create screens that link what they create (/secure/CreateIssueAndLinkDetails and
 * /secure/CreateSubtaskIssueAndLinkDetails, reached from an operation with a create screen) and
 * the improved clone (/secure/ImprovedCloneIssue, reached from the issue view's clone item),
 * through the host's webwork actions as a signed-in user; operations made through the admin REST,
 * source issues through the host's services, a licence set by test code.
 */
public class CreateAndCloneActionTest {
    private static final Pattern INPUT = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]+)\" value=\"([^\"]*)\">");

    private static AdminRest rest;
    private static Project dev;
    private static Project ops;
    private static CustomField customer;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
        dev = rest.project("DEV");
        ops = rest.project("OPS");
        customer = rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Customer");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    /**
     * An operation with a create screen (nothing to choose, so the operation sends the user to
     * it) that creates an issue of that type in that project, linked by the link type outward,
     * with the summary and the Customer field mapped.
     */
    private static String operation(Project project, IssueType type, String link) throws Exception {
        return operation(project, type, link, false);
    }

    /** The same, that links what it creates even for a user without the permission to link when forceLink is true. */
    private static String operation(Project project, IssueType type, String link, boolean forceLink) throws Exception {
        return rest.jiraOperationWithMapping("Follow-up", "Follow up", "{'name':'Summary and customer','fieldToFieldMappings':["
                + "{'sourceFieldId':'summary','targetFieldId':'summary'},"
                + "{'sourceFieldId':'" + customer.getId() + "','targetFieldId':'" + customer.getId() + "'}]}",
                "'projectId':" + project.getId() + ",'issueTypeId':'" + type.getId() + "','linkId':" + rest.linkType(link)
                + ",'linkDirection':'OUTWARD','forceLinkAction':" + forceLink + ",'withoutCreationScreen':false,'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'READONLY'}");
    }

    /** A GET (no form) or a form POST of the path under the host's base URL, by the user (none when null). */
    private static HttpResponse<String> request(String user, String path, String form) throws Exception {
        return form == null ? rest.sendTo(user, "GET", path, null, null)
                : rest.sendTo(user, "POST", path, "application/x-www-form-urlencoded", form);
    }

    /** The issue whose view (/browse/KEY) the response redirects to. */
    private static Issue issueRedirectedTo(HttpResponse<String> response) {
        String location = rest.redirect(response);
        assertTrue(location, location.startsWith("/browse/"));
        return rest.component(IssueManager.class).getIssueObject(location.substring("/browse/".length()));
    }

    /** The page's text inputs and hidden inputs as a form, with the values given in place of those shown. */
    private static String form(String page, String... replacements) {
        StringBuilder form = new StringBuilder();
        Matcher input = INPUT.matcher(page);
        while (input.find()) {
            String value = input.group(2);
            for (int i = 0; i < replacements.length; i += 2) {
                if (replacements[i].equals(input.group(1))) {
                    value = replacements[i + 1];
                }
            }
            form.append(form.length() == 0 ? "" : "&").append(input.group(1)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    @Test
    public void operationWithACreateScreenPrefillsItThenCreatesAndLinksTheIssue() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation(ops, rest.issueType("Task"), "Blocks");
        String screen = rest.redirect(rest.operationForm(operation, source.getId()));
        assertTrue(screen, screen.startsWith("/secure/CreateIssueAndLinkDetails!default.jspa?"));

        HttpResponse<String> page = request("alice", screen, null);
        assertEquals(page.body(), 200, page.statusCode());
        assertTrue(page.body(), page.body().contains("name=\"summary\" value=\"Printer jams\""));
        assertTrue(page.body(), page.body().contains("name=\"" + customer.getId() + "\" value=\"ACME\""));

        // a refused form comes back with the error and the values sent
        HttpResponse<String> again = request("alice", "/secure/CreateIssueAndLinkDetails.jspa",
                form(page.body(), "summary", "x".repeat(300), customer.getId(), "Globex"));
        assertTrue(again.body(), again.body().contains("The summary must be less than 255 characters."));
        assertTrue(again.body(), again.body().contains("name=\"summary\" value=\"" + "x".repeat(300) + "\""));
        assertTrue(again.body(), again.body().contains("name=\"" + customer.getId() + "\" value=\"Globex\""));

        Issue created = issueRedirectedTo(request("alice", "/secure/CreateIssueAndLinkDetails.jspa", form(page.body(), "summary", "Printer jams again")));
        assertEquals(ops.getId(), created.getProjectId());
        assertEquals("Task", created.getIssueType().getName());
        assertEquals("Printer jams again", created.getSummary());
        assertEquals("ACME", created.getCustomFieldValue(customer));
        List<IssueLink> links = rest.component(IssueLinkManager.class).getOutwardLinks(source.getId());
        assertEquals(1, links.size());
        assertEquals(created.getId(), links.get(0).getDestinationId());
        assertEquals("Blocks", links.get(0).getIssueLinkType().getName());
    }

    @Test
    public void subTaskScreenCreatesTheSubTaskOfTheSourceAndLinksIt() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation(dev, rest.issueType("Sub-task"), "Relates");
        String screen = rest.redirect(rest.operationForm(operation, source.getId()));
        assertTrue(screen, screen.startsWith("/secure/CreateSubtaskIssueAndLinkDetails!default.jspa?"));

        HttpResponse<String> page = request("alice", screen, null);
        assertEquals(page.body(), 200, page.statusCode());
        assertTrue(page.body(), page.body().contains("name=\"summary\" value=\"Printer jams\""));

        HttpResponse<String> done = request("alice", "/secure/CreateSubtaskIssueAndLinkDetails.jspa", form(page.body()));
        assertEquals(source.getKey(), issueRedirectedTo(done).getKey());
        List<Issue> subTasks = List.copyOf(rest.component(SubTaskManager.class).getSubTaskObjects(source));
        assertEquals(1, subTasks.size());
        Issue subTask = subTasks.get(0);
        assertEquals("Printer jams", subTask.getSummary());
        assertEquals("ACME", subTask.getCustomFieldValue(customer));
        assertEquals(List.of(subTask.getId()), rest.component(IssueLinkManager.class).getOutwardLinks(source.getId()).stream()
                .filter(link -> link.getIssueLinkType().getName().equals("Relates")).map(IssueLink::getDestinationId).collect(Collectors.toList()));
    }

    @Test
    public void withoutLicenceTheCreateScreenIsRefused() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation(ops, rest.issueType("Task"), "Blocks");
        String screen = rest.redirect(rest.operationForm(operation, source.getId()));
        String form = form(request("alice", screen, null).body());
        rest.assertRefusedWithoutLicence(ops, "Exocet has no valid licence: the operation cannot run.", () -> List.of(request("alice", screen, null),
                request("alice", "/secure/CreateIssueAndLinkDetails.jspa", form)));
    }

    @Test
    public void withoutLinkPermissionTheSubTaskScreenIsRefused() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation(dev, rest.issueType("Sub-task"), "Relates");
        String screen = rest.redirect(rest.operationForm(operation, source.getId()));
        String form = form(request("alice", screen, null).body());
        // no one signed in: no permission to link the source issue
        for (HttpResponse<String> refused : List.of(request(null, screen, null),
                request(null, "/secure/CreateSubtaskIssueAndLinkDetails.jspa", form))) {
            assertEquals(200, refused.statusCode());
            assertTrue(refused.body(), refused.body().contains("You do not have the permission to link issues."));
            assertFalse(refused.body(), refused.body().contains("<form"));
        }
        assertTrue(source.getSubTaskObjects().isEmpty());
    }

    @Test
    public void withAForcedLinkASourceTheUserMayNotBrowseGivesNoCreateScreen() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String screen = rest.redirect(rest.operationForm(operation(ops, rest.issueType("Task"), "Blocks", true), source.getId()));
        // no one signed in: no permission to browse the source issue
        HttpResponse<String> refused = request(null, screen, null);
        assertEquals(200, refused.statusCode());
        assertTrue(refused.body(), refused.body().contains("The issue the operation runs on does not exist."));
        assertFalse(refused.body(), refused.body().contains("<form") || refused.body().contains("Printer jams"));
    }

    @Test
    public void cloneCopiesTheIssueWithTheChosenSubTasksAndLinks() throws Exception {
        // a source issue with two sub-tasks, blocking one issue and related from another
        rest.admin("POST", "models/operationsconfiguration", json("{'menuCloneEnabled':true,'menuCloneLabel':'Clone it'}"));
        ApplicationUser alice = rest.component(UserManager.class).getUserByName("alice");
        MutableIssue source = rest.sourceIssue("Printer jams", customer, "ACME");
        Issue kept = subTask(source, "Order toner");
        Issue left = subTask(source, "Call the vendor");
        Issue blocked = rest.sourceIssue("Print the report", customer, null);
        Issue relating = rest.sourceIssue("Paper stock", customer, null);
        rest.component(IssueLinkManager.class).createIssueLink(source.getId(), blocked.getId(), rest.linkType("Blocks"), null, alice);
        rest.component(IssueLinkManager.class).createIssueLink(relating.getId(), source.getId(), rest.linkType("Relates"), null, alice);

        Matcher item = Pattern.compile("href=\"/jira(/secure/ImprovedCloneIssue[^\"]*)\"").matcher(request("alice", "/browse/" + source.getKey(), null).body());
        assertTrue(item.find());
        HttpResponse<String> page = request("alice", item.group(1), null);
        assertEquals(page.body(), 200, page.statusCode());
        assertTrue(page.body(), page.body().contains("name=\"summary\" value=\"Clone of Printer jams\""));
        String keptBox = "selectsubtasks=" + kept.getId();
        String blockedBox = "selectlinkedIssues=LinkCheckOut_" + rest.linkType("Blocks") + "_" + blocked.getId();
        for (String box : List.of(keptBox, "selectsubtasks=" + left.getId(), blockedBox,
                "selectlinkedIssues=LinkCheckIn_" + rest.linkType("Relates") + "_" + relating.getId())) {
            String checkbox = "name=\"" + box.replace("=", "\" value=\"") + "\"";
            assertTrue(checkbox, page.body().contains(checkbox));
        }

        String chosen = form(page.body()) + "&" + keptBox + "&" + blockedBox;
        Issue clone = issueRedirectedTo(request("alice", "/secure/ImprovedCloneIssue.jspa", chosen));
        assertEquals("Clone of Printer jams", clone.getSummary());
        assertEquals("ACME", clone.getCustomFieldValue(customer));
        assertEquals(List.of("Order toner"), clone.getSubTaskObjects().stream().map(Issue::getSummary).collect(Collectors.toList()));
        // the clone link to the source and the chosen link; the relation was not chosen
        assertEquals(Set.of("Cloners " + source.getKey(), "Blocks " + blocked.getKey()), rest.component(IssueLinkManager.class)
                .getOutwardLinks(clone.getId()).stream().filter(link -> !link.getIssueLinkType().isSubTaskLinkType())
                .map(link -> link.getIssueLinkType().getName() + " " + link.getDestinationObject().getKey()).collect(Collectors.toSet()));
        assertTrue(rest.component(IssueLinkManager.class).getInwardLinks(clone.getId()).isEmpty());
    }

    @Test
    public void cloneWithATooLongSummaryOrOfAnUnknownIssueShowsTheError() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        long before = rest.issuesIn(dev);
        HttpResponse<String> again = request("alice", "/secure/ImprovedCloneIssue.jspa", "id=" + source.getId() + "&summary=" + "x".repeat(300));
        assertEquals(200, again.statusCode());
        assertTrue(again.body(), again.body().contains("The summary must be less than 255 characters."));
        assertTrue(again.body(), again.body().contains("name=\"summary\""));
        assertEquals(before, rest.issuesIn(dev));

        HttpResponse<String> unknown = request("alice", "/secure/ImprovedCloneIssue!default.jspa?id=999999", null);
        assertEquals(unknown.body(), 200, unknown.statusCode());
        assertTrue(unknown.body(), unknown.body().contains("The issue 999999 does not exist."));
    }

    @Test
    public void cloneWhoseChosenSubTaskCannotBeClonedShowsItsError() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        Issue subTask = subTask(source, "Order toner");
        FieldLayoutManager layouts = rest.component(FieldLayoutManager.class);
        // the parent has a customer, the sub-task has none
        layouts.setRequired(customer.getId(), true);
        try {
            HttpResponse<String> again = request("alice", "/secure/ImprovedCloneIssue.jspa", "id=" + source.getId()
                    + "&summary=Clone&selectsubtasks=" + subTask.getId());
            assertEquals(again.body(), 200, again.statusCode());
            assertTrue(again.body(), again.body().contains("Customer is required."));
            assertTrue(again.body(), again.body().contains("name=\"summary\""));
        } finally {
            layouts.setRequired(customer.getId(), false);
        }
    }

    @Test
    public void cloneWhoseChosenLinkIsRefusedIsStillCreated() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        Issue blocked = rest.sourceIssue("Print the report", customer, null);
        IssueLinkManager links = rest.component(IssueLinkManager.class);
        links.createIssueLink(source.getId(), blocked.getId(), rest.linkType("Blocks"), null, source.getReporterUser());
        // Here IssueLinkManager takes setLinkingEnabled. The public IssueLinkManager only reports
        // isLinkingEnabled, which follows Jira's issue-linking application setting.
        links.setLinkingEnabled(false);
        try {
            Issue clone = issueRedirectedTo(request("alice", "/secure/ImprovedCloneIssue.jspa", "id=" + source.getId()
                    + "&summary=Clone&selectlinkedIssues=LinkCheckOut_" + rest.linkType("Blocks") + "_" + blocked.getId()));
            assertEquals("Clone", clone.getSummary());
            assertTrue(links.getInwardLinks(blocked.getId()).stream().noneMatch(link -> link.getSourceId().equals(clone.getId())));
        } finally {
            links.setLinkingEnabled(true);
        }
    }

    private static Issue subTask(Issue parent, String summary) throws Exception {
        MutableIssue subTask = rest.component(IssueFactory.class).getIssue();
        subTask.setProjectObject(dev);
        subTask.setIssueTypeObject(rest.issueType("Sub-task"));
        subTask.setSummary(summary);
        subTask.setReporter(parent.getReporterUser());
        subTask.setParentId(parent.getId());
        Issue created = rest.component(IssueManager.class).createIssueObject(subTask.getReporter(), subTask);
        rest.component(SubTaskManager.class).createSubTaskIssueLink(parent, created, subTask.getReporter());
        return created;
    }
}
