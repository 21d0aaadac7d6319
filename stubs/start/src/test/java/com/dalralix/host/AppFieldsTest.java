package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static com.dalralix.host.AdminRest.json;
import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fields of the nFeed, Insight and Tempo stand-ins, switched on in a host with a licence set
 * by test code, copied as text by an operation run through HTTP. In the seed DEV-1 has the nFeed
 * suppliers S1 and S3, the Insight servers "Mail server" and "Web server", and the Tempo account
 * "Consulting".
 */
public class AppFieldsTest {
    private static AdminRest rest;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start("nFeed", "insight", "tempo");
        rest.license();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    /**
     * The value of the text field Customer on the Task that an operation run on DEV-1 creates, the
     * operation's mapping copying the summary and the field of that name into it.
     */
    private static String copiedAsText(String fieldName) throws Exception {
        CustomField customer = rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Customer");
        String operation = rest.jiraOperationWithMapping("Copy", "Copy", "{'name':'" + fieldName + "','fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'},{'sourceFieldId':'"
                + rest.component(CustomFieldManager.class).getCustomFieldObjectByName(fieldName).getId() + "','targetFieldId':'" + customer.getId() + "'}]}",
                "'projectId':" + rest.project("OPS").getId() + ",'issueTypeId':'" + rest.issueType("Task").getId()
                + "','withoutCreationScreen':true,'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'READONLY'}");
        Long sourceIssueId = rest.component(IssueManager.class).getIssueObject("DEV-1").getId();
        return (String) rest.redirectedIssue(rest.runOperation(operation, sourceIssueId, "")).getCustomFieldValue(customer);
    }

    @Test
    public void nFeedFieldsAreOfferedAndCopiedAsTheTextsOfTheChosenItems() throws Exception {
        String supplier = rest.component(CustomFieldManager.class).getCustomFieldObjectByName("Supplier").getId();
        assertEquals(List.of("Supplier (" + supplier + ")"), values(rest.admin("GET", "models/operations/getNFeedFields?query=supp", null), "label"));
        assertEquals("ACME Corp, Initech", copiedAsText("Supplier"));
    }

    @Test
    public void insightObjectsAreCopiedAsTheirNames() throws Exception {
        assertEquals("Mail server,Web server", copiedAsText("Servers"));
    }

    @Test
    public void aTempoAccountIsCopiedAsItsName() throws Exception {
        assertEquals("Consulting", copiedAsText("Account"));
    }

    @Test
    public void aDataPanelShowsTheAppFieldsAsTheAppsShowThem() throws Exception {
        CustomFieldManager fields = rest.component(CustomFieldManager.class);
        rest.admin("POST", "models/datapanels", json("{'title':'Blocking issues','location':'issue-view-left','showInIssue':true,'showHeaders':true,"
                + "'columns':[{'fieldId':'" + fields.getCustomFieldObjectByName("Supplier").getId() + "'},{'fieldId':'"
                + fields.getCustomFieldObjectByName("Servers").getId() + "'},{'fieldId':'" + fields.getCustomFieldObjectByName("Account").getId() + "'}],"
                + "'scores':[],'linkTypeSelector':[{'linkId':'" + rest.linkType("Blocks") + "','linkDirection':'INWARD'}],'operationsId':[]}"));
        // DEV-2 is blocked by DEV-1
        String page = rest.sendTo("admin", "GET", "/browse/DEV-2", null, null).body();
        assertTrue(page, page.contains("<td>ACME Corp, Initech</td><td>Mail server, Web server</td><td>Consulting</td>"));
    }
}
