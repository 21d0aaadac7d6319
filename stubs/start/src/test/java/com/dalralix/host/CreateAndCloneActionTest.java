package com.dalralix.host;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.google.gson.JsonObject;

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
        dev = component(ProjectManager.class).getProjectObjByKey("DEV");
        ops = component(ProjectManager.class).getProjectObjByKey("OPS");
        customer = component(CustomFieldManager.class).getCustomFieldObjectByName("Customer");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    private static <T> T component(Class<T> type) {
        return rest.host.getComponent(AdminRest.PLUGIN_KEY, type);
    }

    private static IssueType type(String name) {
        return component(IssueTypeManager.class).getIssueTypes().stream().filter(type -> type.getName().equals(name)).findFirst().get();
    }

    private static long linkType(String name) {
        return component(IssueLinkTypeManager.class).getIssueLinkTypesByName(name).iterator().next().getId();
    }

    /**
     * An operation with a create screen (nothing to choose, so the operation sends the user to
     * it) that creates an issue of that type in that project, linked by the link type outward,
     * with the summary and the Customer field mapped.
     */
    private static String operation(Project project, IssueType type, String link) throws Exception {
        String mapping = rest.admin("POST", "models/mappings/jira", json("{'name':'Summary and customer','fieldToFieldMappings':["
                + "{'sourceFieldId':'summary','targetFieldId':'summary'},"
                + "{'sourceFieldId':'" + customer.getId() + "','targetFieldId':'" + customer.getId() + "'}]}"))
                .getAsJsonObject().get("id").getAsString();
        JsonObject operation = json("{'name':'Follow-up','labels':[{'name':'Follow up','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true,'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':" + project.getId() + ",'issueTypeId':'" + type.getId() + "','linkId':" + linkType(link)
                + ",'linkDirection':'OUTWARD','withoutCreationScreen':false,'mappingId':" + mapping
                + ",'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'READONLY'}}}");
        return rest.admin("POST", "models/operations", operation).getAsJsonObject().get("id").getAsString();
    }

    /** A Task in DEV reported by alice, with a summary and a customer. */
    private static MutableIssue issue(String summary, String customerName) {
        MutableIssue issue = component(IssueFactory.class).getIssue();
        issue.setProjectObject(dev);
        issue.setIssueTypeObject(type("Task"));
        issue.setSummary(summary);
        issue.setReporter(component(UserManager.class).getUserByName("alice"));
        issue.setCustomFieldValue(customer, customerName);
        return (MutableIssue) component(IssueManager.class).createIssueObject(issue.getReporter(), issue);
    }

    /** A GET (no form) or a form POST of the path under the host's base URL, by the user (none when null). */
    private static HttpResponse<String> request(String user, String path, String form) throws Exception {
        return form == null ? rest.sendTo(user, "GET", path, null, null)
                : rest.sendTo(user, "POST", path, "application/x-www-form-urlencoded", form);
    }

    /** The path under the base URL that the response redirects to. */
    private static String redirect(HttpResponse<String> response) {
        assertEquals(response.body(), 302, response.statusCode());
        return response.headers().firstValue("Location").get().substring(rest.host.getBaseUrl().length());
    }

    private static Issue redirectedIssue(HttpResponse<String> response) {
        String location = redirect(response);
        assertTrue(location, location.startsWith("/browse/"));
        return component(IssueManager.class).getIssueObject(location.substring("/browse/".length()));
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

    private static long issuesIn(Project project) {
        return component(IssueManager.class).getAllIssues().stream().filter(issue -> issue.getProjectId().equals(project.getId())).count();
    }

    @Test
    public void operationWithACreateScreenPrefillsItThenCreatesAndLinksTheIssue() throws Exception {
        Issue source = issue("Printer jams", "ACME");
        String operation = operation(ops, type("Task"), "Blocks");
        String screen = redirect(request("alice", "/secure/ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null));
        assertTrue(screen, screen.startsWith("/secure/CreateIssueAndLinkDetails!default.jspa?"));

        HttpResponse<String> page = request("alice", screen, null);
        assertEquals(page.body(), 200, page.statusCode());
        assertTrue(page.body(), page.body().contains("name=\"summary\" value=\"Printer jams\""));
        assertTrue(page.body(), page.body().contains("name=\"" + customer.getId() + "\" value=\"ACME\""));

        Issue created = redirectedIssue(request("alice", "/secure/CreateIssueAndLinkDetails.jspa", form(page.body(), "summary", "Printer jams again")));
        assertEquals(ops.getId(), created.getProjectId());
        assertEquals("Task", created.getIssueType().getName());
        assertEquals("Printer jams again", created.getSummary());
        assertEquals("ACME", created.getCustomFieldValue(customer));
        List<IssueLink> links = component(IssueLinkManager.class).getOutwardLinks(source.getId());
        assertEquals(1, links.size());
        assertEquals(created.getId(), links.get(0).getDestinationId());
        assertEquals("Blocks", links.get(0).getIssueLinkType().getName());
    }

    @Test
    public void subTaskScreenCreatesTheSubTaskOfTheSourceAndLinksIt() throws Exception {
        Issue source = issue("Printer jams", "ACME");
        String operation = operation(dev, type("Sub-task"), "Relates");
        String screen = redirect(request("alice", "/secure/ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null));
        assertTrue(screen, screen.startsWith("/secure/CreateSubtaskIssueAndLinkDetails!default.jspa?"));

        HttpResponse<String> page = request("alice", screen, null);
        assertEquals(page.body(), 200, page.statusCode());
        assertTrue(page.body(), page.body().contains("name=\"summary\" value=\"Printer jams\""));

        HttpResponse<String> done = request("alice", "/secure/CreateSubtaskIssueAndLinkDetails.jspa", form(page.body()));
        assertEquals(source.getKey(), redirectedIssue(done).getKey());
        List<Issue> subTasks = List.copyOf(component(SubTaskManager.class).getSubTaskObjects(source));
        assertEquals(1, subTasks.size());
        Issue subTask = subTasks.get(0);
        assertEquals("Printer jams", subTask.getSummary());
        assertEquals("ACME", subTask.getCustomFieldValue(customer));
        assertEquals(List.of(subTask.getId()), component(IssueLinkManager.class).getOutwardLinks(source.getId()).stream()
                .filter(link -> link.getIssueLinkType().getName().equals("Relates")).map(IssueLink::getDestinationId).collect(Collectors.toList()));
    }

    @Test
    public void withoutLicenceTheCreateScreenIsRefused() throws Exception {
        Issue source = issue("Printer jams", "ACME");
        String operation = operation(ops, type("Task"), "Blocks");
        String screen = redirect(request("alice", "/secure/ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null));
        String form = form(request("alice", screen, null).body());
        long before = issuesIn(ops);
        component(PluginLicenseManager.class).setLicense(null);
        try {
            for (HttpResponse<String> refused : List.of(request("alice", screen, null),
                    request("alice", "/secure/CreateIssueAndLinkDetails.jspa", form))) {
                assertEquals(200, refused.statusCode());
                assertTrue(refused.body(), refused.body().contains("Exocet has no valid licence: the operation cannot run."));
                assertFalse(refused.body(), refused.body().contains("<form"));
            }
            assertEquals(before, issuesIn(ops));
        } finally {
            rest.license();
        }
    }

    @Test
    public void withoutLinkPermissionTheSubTaskScreenIsRefused() throws Exception {
        Issue source = issue("Printer jams", "ACME");
        String operation = operation(dev, type("Sub-task"), "Relates");
        String screen = redirect(request("alice", "/secure/ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null));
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
    public void cloneCopiesTheIssueWithTheChosenSubTasksAndLinks() throws Exception {
        // a source issue with two sub-tasks, blocking one issue and related from another
        rest.admin("POST", "models/operationsconfiguration", json("{'menuCloneEnabled':true,'menuCloneLabel':'Clone it'}"));
        ApplicationUser alice = component(UserManager.class).getUserByName("alice");
        MutableIssue source = issue("Printer jams", "ACME");
        Issue kept = subTask(source, "Order toner");
        Issue left = subTask(source, "Call the vendor");
        Issue blocked = issue("Print the report", null);
        Issue relating = issue("Paper stock", null);
        component(IssueLinkManager.class).createIssueLink(source.getId(), blocked.getId(), linkType("Blocks"), null, alice);
        component(IssueLinkManager.class).createIssueLink(relating.getId(), source.getId(), linkType("Relates"), null, alice);

        Matcher item = Pattern.compile("href=\"/jira(/secure/ImprovedCloneIssue[^\"]*)\"").matcher(request("alice", "/browse/" + source.getKey(), null).body());
        assertTrue(item.find());
        HttpResponse<String> page = request("alice", item.group(1), null);
        assertEquals(page.body(), 200, page.statusCode());
        assertTrue(page.body(), page.body().contains("name=\"summary\" value=\"Clone of Printer jams\""));
        String keptBox = "selectsubtasks=" + kept.getId();
        String blockedBox = "selectlinkedIssues=LinkCheckOut_" + linkType("Blocks") + "_" + blocked.getId();
        for (String box : List.of(keptBox, "selectsubtasks=" + left.getId(), blockedBox,
                "selectlinkedIssues=LinkCheckIn_" + linkType("Relates") + "_" + relating.getId())) {
            String checkbox = "name=\"" + box.replace("=", "\" value=\"") + "\"";
            assertTrue(checkbox, page.body().contains(checkbox));
        }

        String chosen = form(page.body()) + "&" + keptBox + "&" + blockedBox;
        Issue clone = redirectedIssue(request("alice", "/secure/ImprovedCloneIssue.jspa", chosen));
        assertEquals("Clone of Printer jams", clone.getSummary());
        assertEquals("ACME", clone.getCustomFieldValue(customer));
        assertEquals(List.of("Order toner"), clone.getSubTaskObjects().stream().map(Issue::getSummary).collect(Collectors.toList()));
        // the clone link to the source and the chosen link; the relation was not chosen
        assertEquals(Set.of("Cloners " + source.getKey(), "Blocks " + blocked.getKey()), component(IssueLinkManager.class)
                .getOutwardLinks(clone.getId()).stream().filter(link -> !link.getIssueLinkType().isSubTaskLinkType())
                .map(link -> link.getIssueLinkType().getName() + " " + link.getDestinationObject().getKey()).collect(Collectors.toSet()));
        assertTrue(component(IssueLinkManager.class).getInwardLinks(clone.getId()).isEmpty());
    }

    @Test
    public void cloneWithATooLongSummaryShowsTheFormAgainWithTheError() throws Exception {
        Issue source = issue("Printer jams", "ACME");
        long before = issuesIn(dev);
        HttpResponse<String> again = request("alice", "/secure/ImprovedCloneIssue.jspa", "id=" + source.getId() + "&summary=" + "x".repeat(300));
        assertEquals(200, again.statusCode());
        assertTrue(again.body(), again.body().contains("The summary must be less than 255 characters."));
        assertTrue(again.body(), again.body().contains("name=\"summary\""));
        assertEquals(before, issuesIn(dev));
    }

    private static Issue subTask(Issue parent, String summary) throws Exception {
        MutableIssue subTask = component(IssueFactory.class).getIssue();
        subTask.setProjectObject(dev);
        subTask.setIssueTypeObject(type("Sub-task"));
        subTask.setSummary(summary);
        subTask.setReporter(parent.getReporterUser());
        subTask.setParentId(parent.getId());
        Issue created = component(IssueManager.class).createIssueObject(subTask.getReporter(), subTask);
        component(SubTaskManager.class).createSubTaskIssueLink(parent, created, subTask.getReporter());
        return created;
    }
}
