package com.dalralix.host;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.ProjectManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.List;

import static com.dalralix.host.AdminRest.json;
import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;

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

    private static <T> T component(Class<T> type) {
        return rest.host.getComponent(AdminRest.PLUGIN_KEY, type);
    }

    /**
     * The value of the text field Customer on the Task that an operation run on DEV-1 creates, the
     * operation's mapping copying the summary and the field of that name into it.
     */
    private static String copiedAsText(String fieldName) throws Exception {
        CustomField customer = component(CustomFieldManager.class).getCustomFieldObjectByName("Customer");
        String mapping = rest.admin("POST", "models/mappings/jira", json("{'name':'" + fieldName + "','fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'},{'sourceFieldId':'"
                + component(CustomFieldManager.class).getCustomFieldObjectByName(fieldName).getId() + "','targetFieldId':'" + customer.getId() + "'}]}"))
                .getAsJsonObject().get("id").getAsString();
        String task = component(IssueTypeManager.class).getIssueTypes().stream().filter(type -> type.getName().equals("Task")).findFirst().get().getId();
        String operation = rest.admin("POST", "models/operations", json("{'name':'Copy','labels':[{'name':'Copy','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true,'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':" + component(ProjectManager.class).getProjectObjByKey("OPS").getId() + ",'issueTypeId':'" + task
                + "','withoutCreationScreen':true,'mappingId':" + mapping
                + ",'fieldsVisibility':{'project':'READONLY','issueType':'READONLY','link':'READONLY'}}}")).getAsJsonObject().get("id").getAsString();
        HttpResponse<String> done = rest.sendTo("alice", "POST", "/secure/ExocetOperation.jspa", "application/x-www-form-urlencoded",
                "operationId=" + operation + "&sourceIssueId=" + component(IssueManager.class).getIssueObject("DEV-1").getId());
        assertEquals(done.body(), 302, done.statusCode());
        String location = done.headers().firstValue("Location").get();
        return (String) component(IssueManager.class).getIssueObject(location.substring(location.lastIndexOf('/') + 1)).getCustomFieldValue(customer);
    }

    @Test
    public void nFeedFieldsAreOfferedAndCopiedAsTheTextsOfTheChosenItems() throws Exception {
        String supplier = component(CustomFieldManager.class).getCustomFieldObjectByName("Supplier").getId();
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
}
