package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.user.util.UserManager;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.requesttype.RequestTypeService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Service Desk paths through HTTP on a host with the Service Desk stand-in switched on and a
 * licence set by test code. In the seed, bob raised HELP-1 ("Get IT help", organisations ACME and
 * Globex) and alice is an agent.
 */
public class ServiceDeskTest {
    private static AdminRest rest;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start("serviceDesk");
        rest.license();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    @Test
    public void anOperationCopiesTheRequestTypeAndTheOrganisationsAsText() throws Exception {
        CustomField customer = rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Customer");
        String operation = rest.jiraOperationWithMapping("Escalate", "Escalate", "{'name':'Request','fieldToFieldMappings':["
                + "{'sourceFieldId':'" + rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Request type").getId() + "','targetFieldId':'summary'},"
                + "{'sourceFieldId':'" + rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Organisations").getId()
                + "','targetFieldId':'" + customer.getId() + "'}]}",
                "'projectId':" + rest.project("OPS").getId() + ",'issueTypeId':'" + rest.issueType("Task").getId() + "','linkId':" + rest.linkType("Relates")
                + ",'linkDirection':'OUTWARD','withoutCreationScreen':true,'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'READONLY'}");

        Issue created = rest.redirectedIssue(rest.runOperation(operation, rest.component(IssueManager.class).getIssueObject("HELP-1").getId(), ""));
        assertEquals("Get IT help", created.getSummary());
        assertEquals("ACME,Globex", created.getCustomFieldValue(customer));
    }

    @Test
    public void thePortalShowsTheDataPanelAndOnlyThePublicSynchronisedComments() throws Exception {
        Issue request = rest.component(IssueManager.class).getIssueObject("HELP-1");
        Issue source = rest.component(IssueManager.class).getIssueObject("DEV-3");
        rest.component(IssueLinkManager.class).createIssueLink(source.getId(), request.getId(), rest.linkType("Blocks"), null, null);
        rest.admin("POST", "models/datapanels", json("{'title':'Blocking work','location':'issue-view-left','locationJSD':'jsd-right-column',"
                + "'showInJSD':true,'showHeaders':true,'columns':[{'fieldId':'summary'}],"
                + "'linkTypeSelector':[{'linkId':'" + rest.linkType("Blocks") + "','linkDirection':'INWARD'}],'operationsId':[]}"));
        rest.admin("POST", "models/synchronisations", json("{'name':'To the desk','linkTypeSelector':[{'linkId':'" + rest.linkType("Blocks")
                + "','linkDirection':'OUTWARD'}],'sourceJql':'project = DEV','active':true,'synchroniseComments':true,'commentVisibility':'AUTHOR'}"));

        // alice, an agent, may comment publicly on the request; bob's copy stays internal
        UserManager users = rest.component(UserManager.class);
        CommentManager comments = rest.component(CommentManager.class);
        comments.create(source, users.getUserByName("alice"), null, "Toner is ordered", null, null, new Date(), new Date(), true);
        comments.create(source, users.getUserByName("bob"), null, "Same on floor 2", null, null, new Date(), new Date(), true);
        for (int wait = 0; comments.getComments(request).size() < 2; wait++) {
            if (wait == 100) {
                fail("The comments were not synchronised: " + comments.getComments(request));
            }
            Thread.sleep(100);
        }

        HttpResponse<String> portal = rest.sendTo("bob", "GET", "/servicedesk/customer/portal/1/HELP-1", null, null);
        assertEquals(portal.body(), 200, portal.statusCode());
        assertTrue(portal.body(), portal.body().contains("<p id=\"request-type\">Get IT help</p>"));
        assertTrue(portal.body(), portal.body().contains("<p class=\"author\">Alice Agent</p><p>Toner is ordered</p>"));
        assertFalse(portal.body(), portal.body().contains("Same on floor 2"));
        String panels = portal.body().substring(portal.body().indexOf("<div id=\"request-panels\">"), portal.body().indexOf("<div id=\"footer-panels\">"));
        assertTrue(panels, panels.contains("<h3>Blocking work</h3>"));
        assertTrue(panels, panels.contains("<tr id=\"exocet-data-panel-") && panels.contains("-DEV-3\">"));
        assertEquals(404, rest.sendTo("bob", "GET", "/servicedesk/customer/portal/1/DEV-3", null, null).statusCode());
    }

    @Test
    public void theBridgeReadsRequestTypesAndTheirFieldsFromTheAppsInternalManagers() throws Exception {
        assertEquals("Report a bug", rest.component(RequestTypeService.class).getRequestTypeOverrideSecurity(2).getName());
        List<RequestTypeField> fields = rest.component(RequestTypeFieldManager.class).getFields(1);
        assertEquals(List.of("summary", "description", "priority"), fields.stream().map(RequestTypeField::getFieldId).collect(Collectors.toList()));
        assertFalse(fields.get(2).isDisplayed());
        assertEquals(List.of("3"), fields.get(2).getValues());
        try {
            rest.component(RequestTypeService.class).getRequestTypeOverrideSecurity(9);
            fail("No request type 9");
        } catch (JSDException e) {
            assertEquals("No request type has the id 9", e.getMessage());
        }
    }
}
