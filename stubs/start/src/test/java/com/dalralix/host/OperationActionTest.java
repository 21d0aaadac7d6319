package com.dalralix.host;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Running an operation through the host's webwork actions (/secure/ExocetOperation.jspa) as a
 * signed-in user: the operation and its field mapping made through the admin REST, the source
 * issue through the host's services, a licence set by test code.
 */
public class OperationActionTest {
    private static AdminRest rest;
    private static Project ops;
    private static CustomField customer;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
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

    /**
     * An operation that creates a Task in OPS which the source issue blocks, without a create
     * screen: the project is asked for, the issue type and link are fixed, and the summary and
     * the Customer field are mapped.
     */
    private static String operation() throws Exception {
        String mapping = rest.admin("POST", "models/mappings/jira", json("{'name':'Summary and customer','fieldToFieldMappings':["
                + "{'sourceFieldId':'summary','targetFieldId':'summary'},"
                + "{'sourceFieldId':'" + customer.getId() + "','targetFieldId':'" + customer.getId() + "'}]}"))
                .getAsJsonObject().get("id").getAsString();
        String task = task().getId();
        long blocks = component(IssueLinkTypeManager.class).getIssueLinkTypesByName("Blocks").iterator().next().getId();
        JsonObject operation = json("{'name':'Follow-up','labels':[{'name':'Follow up','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true,'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':" + ops.getId() + ",'issueTypeId':'" + task + "','linkId':" + blocks
                + ",'linkDirection':'OUTWARD','withoutCreationScreen':true,'mappingId':" + mapping
                + ",'fieldsVisibility':{'project':'EDITABLE','issueType':'READONLY','link':'READONLY'}}}");
        return rest.admin("POST", "models/operations", operation).getAsJsonObject().get("id").getAsString();
    }

    private static IssueType task() {
        return component(IssueTypeManager.class).getIssueTypes().stream().filter(type -> type.getName().equals("Task")).findFirst().get();
    }

    /** A Task in DEV reported by alice, with a summary and a customer. */
    private static Issue sourceIssue(String summary, String customerName) {
        MutableIssue issue = component(IssueFactory.class).getIssue();
        issue.setProjectObject(component(ProjectManager.class).getProjectObjByKey("DEV"));
        issue.setIssueTypeObject(task());
        issue.setSummary(summary);
        issue.setReporter(component(UserManager.class).getUserByName("alice"));
        issue.setCustomFieldValue(customer, customerName);
        return component(IssueManager.class).createIssueObject(issue.getReporter(), issue);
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

    private static long issuesIn(Project project) {
        return component(IssueManager.class).getAllIssues().stream().filter(issue -> issue.getProjectId().equals(project.getId())).count();
    }

    @Test
    public void operationCreatesTheIssueWithTheMappedFieldsAndLinksItToTheSource() throws Exception {
        Issue source = sourceIssue("Printer jams", "ACME");
        String operation = operation();
        HttpResponse<String> form = request("ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null);
        assertEquals(form.body(), 200, form.statusCode());
        assertTrue(form.body(), form.body().contains("name=\"projectId\" value=\"" + ops.getId() + "\""));
        assertTrue(form.body(), form.body().contains("Link: blocks"));

        HttpResponse<String> done = request(null, "operationId=" + operation + "&sourceIssueId=" + source.getId() + "&projectId=" + ops.getId());
        assertEquals(done.body(), 302, done.statusCode());
        String location = done.headers().firstValue("Location").get();
        assertTrue(location, location.startsWith(rest.host.getBaseUrl() + "/browse/OPS-"));
        Issue created = component(IssueManager.class).getIssueObject(location.substring(location.lastIndexOf('/') + 1));
        assertEquals("The issue " + created.getKey() + " has been created.", done.headers().firstValue("X-Exocet-Message").get());
        assertEquals("Task", created.getIssueType().getName());
        assertEquals("Printer jams", created.getSummary());
        assertEquals("ACME", created.getCustomFieldValue(customer));
        List<IssueLink> links = component(IssueLinkManager.class).getOutwardLinks(source.getId());
        assertEquals(1, links.size());
        assertEquals(created.getId(), links.get(0).getDestinationId());
        assertEquals("Blocks", links.get(0).getIssueLinkType().getName());
    }

    @Test
    public void operationCopiesWhatItSaysAndUpdatesTheSource() throws Exception {
        MutableIssue source = component(IssueManager.class).getIssueObject(sourceIssue("Printer jams", "ACME").getId());
        ApplicationUser bob = component(UserManager.class).getUserByName("bob");
        source.setAssignee(bob);
        source.setLabels(Set.of(new Label(null, source.getId(), "hardware")));
        component(IssueManager.class).updateIssue(bob, source, EventDispatchOption.ISSUE_UPDATED, false);
        component(CommentManager.class).create(source, bob, bob, "Seen twice", null, null, new Date(), new Date(), false);
        Path file = Files.writeString(Files.createTempFile("log", ".txt"), "paper");
        component(AttachmentManager.class).createAttachment(file.toFile(), "log.txt", "text/plain", bob, source);
        Files.delete(file);

        String mapping = rest.admin("POST", "models/mappings/jira", json("{'name':'Title and labels',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'labels','targetFieldId':'labels'},{'sourceFieldId':'assignee','targetFieldId':'assignee'}],"
                + "'advancedFieldMappings':[{'velocityContent':'Follow-up of $issue.key','targetFieldId':'summary'}]}"))
                .getAsJsonObject().get("id").getAsString();
        JsonObject operation = json("{'name':'Copy all','labels':[{'name':'Copy all','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true,'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':" + ops.getId() + ",'issueTypeId':'" + task().getId() + "','withoutCreationScreen':true,"
                + "'mappingId':" + mapping + ",'copyComments':true,'copyAttachments':true,'watcherFieldIds':['assignee'],"
                + "'updateSourceFieldIds':[{'sourceFieldId':'" + customer.getId() + "','value':'Escalated'}],"
                + "'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'EDITABLE'}}}");
        String id = rest.admin("POST", "models/operations", operation).getAsJsonObject().get("id").getAsString();

        HttpResponse<String> done = request(null, "operationId=" + id + "&sourceIssueId=" + source.getId() + "&compositeLinkId="
                + component(IssueLinkTypeManager.class).getIssueLinkTypesByName("Relates").iterator().next().getId() + "_INWARD");
        assertEquals(done.body(), 302, done.statusCode());
        String location = done.headers().firstValue("Location").get();
        Issue created = component(IssueManager.class).getIssueObject(location.substring(location.lastIndexOf('/') + 1));
        assertEquals("Follow-up of " + source.getKey(), created.getSummary());
        assertEquals(Set.of("hardware"), created.getLabels().stream().map(Label::getLabel).collect(Collectors.toSet()));
        assertEquals(List.of("Seen twice"), component(CommentManager.class).getComments(created).stream().map(Comment::getBody).collect(Collectors.toList()));
        assertEquals(List.of("log.txt"), component(AttachmentManager.class).getAttachments(created).stream().map(Attachment::getFilename).collect(Collectors.toList()));
        // bob, the assignee that the mapping gives the new issue, watches it
        assertEquals(1, component(WatcherManager.class).getWatcherCount(created.getId()));
        assertEquals("Escalated", component(IssueManager.class).getIssueObject(source.getId()).getCustomFieldValue(customer));
        // the link chosen in the form, inward: from the new issue to the source
        assertEquals(List.of(source.getId()), component(IssueLinkManager.class).getOutwardLinks(created.getId()).stream()
                .map(IssueLink::getDestinationId).collect(Collectors.toList()));
    }

    @Test
    public void withoutLicenceTheOperationIsRefused() throws Exception {
        Issue source = sourceIssue("Printer jams", "ACME");
        String operation = operation();
        long before = issuesIn(ops);
        component(PluginLicenseManager.class).setLicense(null);
        try {
            for (HttpResponse<String> refused : List.of(
                    request("ExocetOperation!default.jspa?operationId=" + operation + "&sourceIssueId=" + source.getId(), null),
                    request(null, "operationId=" + operation + "&sourceIssueId=" + source.getId() + "&projectId=" + ops.getId()))) {
                assertEquals(200, refused.statusCode());
                assertTrue(refused.body(), refused.body().contains("Exocet has no licence."));
                assertFalse(refused.body(), refused.body().contains("<form"));
            }
            assertEquals(before, issuesIn(ops));
        } finally {
            rest.license();
        }
    }

    @Test
    public void aProjectLeftEmptyShowsTheFormAgainWithTheMessage() throws Exception {
        Issue source = sourceIssue("Printer jams", "ACME");
        String operation = operation();
        long before = issuesIn(ops);
        HttpResponse<String> again = request(null, "operationId=" + operation + "&sourceIssueId=" + source.getId() + "&projectId=");
        assertEquals(200, again.statusCode());
        assertTrue(again.body(), again.body().contains("<p class=\"error\">Choose a project.</p>"));
        assertTrue(again.body(), again.body().contains("name=\"projectId\""));
        assertEquals(before, issuesIn(ops));
    }
}
