package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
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
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.util.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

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
        ops = rest.project("OPS");
        customer = rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Customer");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    /**
     * An operation that creates a Task in OPS which the source issue blocks, without a create
     * screen: the project is asked for, the issue type and link are fixed, and the summary and
     * the Customer field are mapped.
     */
    private static String operation() throws Exception {
        return rest.jiraOperationWithMapping("Follow-up", "Follow up", "{'name':'Summary and customer','fieldToFieldMappings':["
                + "{'sourceFieldId':'summary','targetFieldId':'summary'},"
                + "{'sourceFieldId':'" + customer.getId() + "','targetFieldId':'" + customer.getId() + "'}]}",
                "'projectId':" + ops.getId() + ",'issueTypeId':'" + rest.issueType("Task").getId() + "','linkId':" + rest.linkType("Blocks")
                + ",'linkDirection':'OUTWARD','withoutCreationScreen':true,'fieldsVisibility':{'project':'EDITABLE','issueType':'READONLY','link':'READONLY'}");
    }

    @Test
    public void operationCreatesTheIssueWithTheMappedFieldsAndLinksItToTheSource() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation();
        HttpResponse<String> form = rest.operationForm(operation, source.getId());
        assertEquals(form.body(), 200, form.statusCode());
        assertTrue(form.body(), form.body().contains("name=\"projectId\" value=\"" + ops.getId() + "\""));
        assertTrue(form.body(), form.body().contains("Link: blocks"));

        HttpResponse<String> done = rest.runOperation(operation, source.getId(), "&projectId=" + ops.getId());
        String location = rest.redirect(done);
        assertTrue(location, location.startsWith("/browse/OPS-"));
        Issue created = rest.redirectedIssue(done);
        assertEquals("The issue " + created.getKey() + " has been created.", done.headers().firstValue("X-Exocet-Message").get());
        assertEquals("Task", created.getIssueType().getName());
        assertEquals("Printer jams", created.getSummary());
        assertEquals("ACME", created.getCustomFieldValue(customer));
        List<IssueLink> links = rest.component(IssueLinkManager.class).getOutwardLinks(source.getId());
        assertEquals(1, links.size());
        assertEquals(created.getId(), links.get(0).getDestinationId());
        assertEquals("Blocks", links.get(0).getIssueLinkType().getName());
    }

    @Test
    public void operationCopiesWhatItSaysAndUpdatesTheSource() throws Exception {
        MutableIssue source = rest.component(IssueManager.class).getIssueObject(rest.sourceIssue("Printer jams", customer, "ACME").getId());
        ApplicationUser bob = rest.component(UserManager.class).getUserByName("bob");
        source.setAssignee(bob);
        source.setLabels(Set.of(new Label(null, source.getId(), "hardware")));
        rest.component(IssueManager.class).updateIssue(bob, source, EventDispatchOption.ISSUE_UPDATED, false);
        rest.component(CommentManager.class).create(source, bob, bob, "Seen twice", null, null, new Date(), new Date(), false);
        Path file = Files.writeString(Files.createTempFile("log", ".txt"), "paper");
        rest.component(AttachmentManager.class).createAttachment(file.toFile(), "log.txt", "text/plain", bob, source);
        Files.delete(file);

        String id = rest.jiraOperationWithMapping("Copy all", "Copy all", "{'name':'Title and labels',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'labels','targetFieldId':'labels'},{'sourceFieldId':'assignee','targetFieldId':'assignee'}],"
                + "'advancedFieldMappings':[{'velocityContent':'Follow-up of $issue.key','targetFieldId':'summary'}]}",
                "'projectId':" + ops.getId() + ",'issueTypeId':'" + rest.issueType("Task").getId() + "','withoutCreationScreen':true,"
                + "'copyComments':true,'copyAttachments':true,'watcherFieldIds':['assignee'],"
                + "'updateSourceFieldIds':[{'sourceFieldId':'" + customer.getId() + "','value':'Escalated'}],"
                + "'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'EDITABLE'}");

        Issue created = rest.redirectedIssue(rest.runOperation(id, source.getId(), "&compositeLinkId=" + rest.linkType("Relates") + "_INWARD"));
        assertEquals("Follow-up of " + source.getKey(), created.getSummary());
        assertEquals(Set.of("hardware"), created.getLabels().stream().map(Label::getLabel).collect(Collectors.toSet()));
        assertEquals(List.of("Seen twice"), rest.component(CommentManager.class).getComments(created).stream().map(Comment::getBody).collect(Collectors.toList()));
        assertEquals(List.of("log.txt"), rest.component(AttachmentManager.class).getAttachments(created).stream().map(Attachment::getFilename).collect(Collectors.toList()));
        // bob, the assignee that the mapping gives the new issue, watches it
        assertEquals(1, rest.component(WatcherManager.class).getWatcherCount(created.getId()));
        assertEquals("Escalated", rest.component(IssueManager.class).getIssueObject(source.getId()).getCustomFieldValue(customer));
        // the link chosen in the form, inward: from the new issue to the source
        assertEquals(List.of(source.getId()), rest.component(IssueLinkManager.class).getOutwardLinks(created.getId()).stream()
                .map(IssueLink::getDestinationId).collect(Collectors.toList()));
    }

    @Test
    public void withoutLicenceTheOperationIsRefused() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation();
        rest.assertRefusedWithoutLicence(ops, "Exocet has no licence.", () -> List.of(rest.operationForm(operation, source.getId()),
                rest.runOperation(operation, source.getId(), "&projectId=" + ops.getId())));
    }

    @Test
    public void aProjectLeftEmptyShowsTheFormAgainWithTheMessage() throws Exception {
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        String operation = operation();
        long before = rest.issuesIn(ops);
        HttpResponse<String> again = rest.runOperation(operation, source.getId(), "&projectId=");
        assertEquals(200, again.statusCode());
        assertTrue(again.body(), again.body().contains("<p class=\"error\">Choose a project.</p>"));
        assertTrue(again.body(), again.body().contains("name=\"projectId\""));
        assertEquals(before, rest.issuesIn(ops));
    }

    @Test
    public void anUnknownSourceIssueOrOneTheUserMayNotBrowseShowsTheError() throws Exception {
        String operation = operation();
        HttpResponse<String> unknown = rest.runOperation(operation, 999999L, "&projectId=" + ops.getId());
        assertEquals(unknown.body(), 200, unknown.statusCode());
        assertTrue(unknown.body(), unknown.body().contains("The issue the operation runs on does not exist."));

        // bob, made inactive, still signs in but may browse no project
        Issue source = rest.sourceIssue("Printer jams", customer, "ACME");
        ApplicationUser bob = rest.component(UserManager.class).getUserByName("bob");
        bob.setActive(false);
        try {
            HttpResponse<String> hidden = rest.sendTo("bob", "GET", "/secure/ExocetOperation!default.jspa?operationId=" + operation
                    + "&sourceIssueId=" + source.getId(), null, null);
            assertEquals(hidden.body(), 200, hidden.statusCode());
            assertTrue(hidden.body(), hidden.body().contains("The issue the operation runs on does not exist."));
            assertFalse(hidden.body(), hidden.body().contains(source.getKey()) || hidden.body().contains("Printer jams"));
        } finally {
            bob.setActive(true);
        }
    }
}
