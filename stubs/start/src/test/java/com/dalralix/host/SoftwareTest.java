package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.util.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.List;

import static com.dalralix.host.AdminRest.json;
import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Jira Software paths through HTTP on a host with the Jira Software stand-in switched on and a
 * licence set by test code: its epic issue type, epic link type and epic link field, and its
 * boards' issue details.
 */
public class SoftwareTest {
    private static AdminRest rest;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start("software");
        rest.license();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    /** The links that the operation dialog offers for an issue type. */
    private static List<String> linkTypesFor(String issueTypeId) throws Exception {
        HttpResponse<String> linkTypes = rest.sendTo("alice", "GET", "/rest/exocet/1.0/exocet/runtime/operation/dialog/linkTypesByIssueType/"
                + issueTypeId, null, null);
        assertEquals(linkTypes.body(), 200, linkTypes.statusCode());
        return values(new Gson().fromJson(linkTypes.body(), JsonElement.class), "compositeId");
    }

    @Test
    public void anIssueCreatedFromAnEpicWithTheEpicLinkBelongsToTheEpic() throws Exception {
        Project dev = rest.project("DEV");
        MutableIssue issue = rest.component(IssueFactory.class).getIssue();
        issue.setProjectObject(dev);
        issue.setIssueTypeId(rest.issueType("Epic").getId());
        issue.setSummary("Release 2");
        issue.setReporter(rest.component(UserManager.class).getUserByName("alice"));
        Issue epic = rest.component(IssueManager.class).createIssueObject(issue.getReporter(), issue);
        long epicLink = rest.linkType("Epic-Story Link");

        assertTrue(linkTypesFor(rest.issueType("Story").getId()).contains(epicLink + "_OUTWARD"));
        assertFalse(linkTypesFor(epic.getIssueTypeId()).contains(epicLink + "_OUTWARD"));

        String operation = rest.jiraOperationWithMapping("Story", "Add a story",
                "{'name':'Summary','fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'}]}",
                "'projectId':" + dev.getId() + ",'issueTypeId':'" + rest.issueType("Story").getId() + "','linkId':" + epicLink
                + ",'linkDirection':'OUTWARD','withoutCreationScreen':true,'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'READONLY'}");
        Issue story = rest.redirectedIssue(rest.runOperation(operation, epic.getId(), ""));
        assertEquals("Story", story.getIssueType().getName());
        assertEquals(epic.getKey(), String.valueOf(story.getCustomFieldValue(rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Epic Link"))));
        List<IssueLink> links = rest.component(IssueLinkManager.class).getOutwardLinks(epic.getId());
        assertEquals(1, links.size());
        assertEquals(story.getId(), links.get(0).getDestinationId());
        assertEquals("Epic-Story Link", links.get(0).getIssueLinkType().getName());
    }

    @Test
    public void aBoardsIssueDetailsShowTheDataPanelsShownInAgile() throws Exception {
        rest.admin("POST", "models/datapanels", json("{'title':'Blocked on the board','location':'issue-view-left','showInAgile':true,"
                + "'showHeaders':true,'columns':[{'fieldId':'summary'}],"
                + "'linkTypeSelector':[{'linkId':'" + rest.linkType("Blocks") + "','linkDirection':'OUTWARD'}],'operationsId':[]}"));
        HttpResponse<String> details = rest.sendTo("alice", "GET", "/secure/RapidBoard.jspa?selectedIssue=DEV-1", null, null);
        assertEquals(details.body(), 200, details.statusCode());
        String tab = details.body().substring(details.body().indexOf("<div id=\"details-tab\">"));
        assertTrue(tab, tab.contains("<h3>Blocked on the board</h3>"));
        assertTrue(tab, tab.contains("-DEV-2\"><td>Write the release notes</td>"));
    }
}
