package com.dalralix.host;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.dalralix.host.AdminRest.json;
import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in's configuration REST through HTTP on the host, with a licence set by test code:
 * each group of calls computed from the stored configuration, and the refusals the code makes.
 */
public class AdminRestTest {
    private static AdminRest rest;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        rest.license();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    private static JsonObject operation(String name) {
        JsonObject operation = json("{'labels':[{'name':'Create','locale':'en','defaultLabel':true}],"
                + "'operationActivation':{'active':true,'permissions':[]},'displayAsOperation':true,'targetType':'JIRA',"
                + "'jiraTarget':{'projectId':10000,'issueTypeId':'10000','linkId':10000,'linkDirection':'OUTWARD'}}");
        operation.addProperty("name", name);
        return operation;
    }

    @Test
    public void operationsAreCreatedUpdatedMovedAndDeleted() throws Exception {
        JsonObject first = rest.admin("POST", "models/operations", operation("First")).getAsJsonObject();
        String firstId = first.get("id").getAsString();
        String secondId = rest.createdId("models/operations", operation("Second"));

        rest.admin("POST", "models/operations/" + secondId + "/move", json("{'position':'first'}"));
        List<String> ids = values(rest.admin("GET", "models/operations", null), "id");
        assertTrue(ids.toString(), ids.indexOf(secondId) < ids.indexOf(firstId));
        rest.admin("POST", "models/operations/" + secondId + "/move", json("{'after':'operations/" + firstId + "'}"));
        ids = values(rest.admin("GET", "models/operations", null), "id");
        assertEquals(ids.indexOf(firstId) + 1, ids.indexOf(secondId));

        first.addProperty("name", "Renamed");
        first.getAsJsonObject("jiraTarget").addProperty("projectId", 10001);
        rest.admin("PUT", "models/operations/" + firstId, first);
        JsonObject read = rest.admin("GET", "models/operations/" + firstId, null).getAsJsonObject();
        assertEquals("Renamed", read.get("name").getAsString());
        assertEquals(10001, read.getAsJsonObject("jiraTarget").get("projectId").getAsLong());

        rest.admin("DELETE", "models/operations/" + secondId, null);
        HttpResponse<String> gone = rest.send("admin", "GET", "models/operations/" + secondId, null);
        assertEquals(400, gone.statusCode());
        assertTrue(gone.body(), gone.body().contains("There is no operation with this id."));
    }

    @Test
    public void operationPickersSearchTheFieldsAndUsers() throws Exception {
        assertEquals(Arrays.asList("Customer (customfield_10000)"),
                values(rest.admin("GET", "models/operations/getMultiCreationField?query=customer", null), "label"));
        assertEquals(Arrays.asList("Alice Agent"), values(rest.admin("GET", "models/operations/getUsers?query=ali", null), "label"));

        // nFeed, an optional app, installed with one field of its type
        rest.component(PluginAccessor.class).addPlugin(new Plugin("com.dalralix.jira.plugins.SQLFeed", "1"));
        // In this stub PluginAccessor has an addPlugin method and Plugin is a class built from a
        // key and a version. In the Atlassian plugin framework, Plugin is an interface and
        // PluginAccessor only looks up installed plugins.
        CustomFieldManager fields = rest.component(CustomFieldManager.class);
        // In this stub createCustomField takes only a name and a type key. Jira's
        // CustomFieldManager.createCustomField also needs a description, a searcher, contexts and
        // issue types.
        String supplier = fields.createCustomField("Supplier", "com.dalralix.jira.plugins.SQLFeed:nfeed-standard-customfield-type").getId();
        assertEquals(Arrays.asList("Supplier (" + supplier + ")"),
                values(rest.admin("GET", "models/operations/getNFeedFields?query=supp", null), "label"));
    }

    @Test
    public void operationsSettingsAreSavedAndReadBack() throws Exception {
        rest.admin("POST", "models/operationsconfiguration",
                json("{'menuOperationsLimit':3,'menuCloneEnabled':true,'menuCloneLabel':'Clone it','panelDisplayLimit':5}"));
        JsonObject settings = rest.admin("GET", "models/operationsconfiguration", null).getAsJsonObject();
        assertEquals(3, settings.get("menuOperationsLimit").getAsInt());
        assertEquals("Clone it", settings.get("menuCloneLabel").getAsString());
        assertEquals(5, settings.get("panelDisplayLimit").getAsInt());
        assertFalse(settings.has("panelOperationsLimit"));
    }

    private static JsonObject synchronisation(String name) {
        JsonObject synchronisation = json("{'linkTypeSelector':[{'linkId':'10000','linkDirection':'OUTWARD'}],"
                + "'sourceJql':'project = DEV','active':true,'synchroniseComments':true,'commentVisibility':'AUTHOR'}");
        synchronisation.addProperty("name", name);
        return synchronisation;
    }

    @Test
    public void synchronisationsAreCreatedUpdatedMovedAndDeleted() throws Exception {
        JsonObject first = rest.admin("POST", "models/synchronisations", synchronisation("First")).getAsJsonObject();
        String firstId = first.get("id").getAsString();
        String secondId = rest.createdId("models/synchronisations", synchronisation("Second"));

        rest.admin("POST", "models/synchronisations/" + secondId + "/move", json("{'position':'first'}"));
        List<String> ids = values(rest.admin("GET", "models/synchronisations", null), "id");
        assertTrue(ids.toString(), ids.indexOf(secondId) < ids.indexOf(firstId));

        first.addProperty("targetJql", "project = OPS");
        rest.admin("PUT", "models/synchronisations/" + firstId, first);
        rest.admin("DELETE", "models/synchronisations/" + secondId, null);
        JsonElement all = rest.admin("GET", "models/synchronisations", null);
        assertFalse(values(all, "id").contains(secondId));
        assertTrue(values(all, "targetJql").contains("project = OPS"));
    }

    @Test
    public void fieldMappingsAreCreatedUpdatedAndDeletedUnlessInUse() throws Exception {
        JsonObject mapping = rest.admin("POST", "models/mappings/jira", json("{'name':'Copy summary',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'}],"
                + "'advancedFieldMappings':[{'velocityContent':'From $issue.key','targetFieldId':'description'}]}")).getAsJsonObject();
        String id = mapping.get("id").getAsString();
        mapping.addProperty("name", "Copy more");
        rest.admin("PUT", "models/mappings/jira/" + id, mapping);
        assertTrue(values(rest.admin("GET", "models/mappings/jira", null), "name").contains("Copy more"));

        JsonObject user = synchronisation("Uses the mapping");
        user.addProperty("mappingId", Integer.parseInt(id));
        String userId = rest.createdId("models/synchronisations", user);
        HttpResponse<String> refused = rest.send("admin", "DELETE", "models/mappings/jira/" + id, null);
        assertEquals(400, refused.statusCode());
        assertTrue(refused.body(), refused.body().contains("This mapping cannot be deleted: a synchronisation uses it."));

        rest.admin("DELETE", "models/synchronisations/" + userId, null);
        rest.admin("DELETE", "models/mappings/jira/" + id, null);
        assertFalse(values(rest.admin("GET", "models/mappings/jira", null), "id").contains(id));
    }

    @Test
    public void pageMappingsAreCreatedUpdatedAndDeleted() throws Exception {
        JsonObject mapping = rest.admin("POST", "models/mappings/confluence", json("{'name':'Release notes',"
                + "'titleMapping':{'mode':'TEXT','content':'Notes for $issue.key'},'bodyMapping':{'mode':'DESCRIPTION'},"
                + "'copyIssueAttachments':true,'labelFieldMappings':[{'id':'projectKey'}],'labelFreeMappings':['release','notes']}"))
                .getAsJsonObject();
        String id = mapping.get("id").getAsString();
        assertTrue(mapping.get("copyIssueAttachments").getAsBoolean());
        assertEquals("Project key", mapping.getAsJsonArray("labelFieldMappings").get(0).getAsJsonObject().get("label").getAsString());

        mapping.add("bodyMapping", json("{'mode':'PAGE','pageId':'123','macroType':'STATUS'}"));
        rest.admin("PUT", "models/mappings/confluence/" + id, mapping);
        JsonObject read = rest.admin("GET", "models/mappings/confluence", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("123", read.getAsJsonObject("bodyMapping").get("pageId").getAsString());
        assertEquals("STATUS", read.getAsJsonObject("bodyMapping").get("macroType").getAsString());

        rest.admin("DELETE", "models/mappings/confluence/" + id, null);
        assertEquals(0, rest.admin("GET", "models/mappings/confluence", null).getAsJsonArray().size());
    }

    /** The names of the web panels registered for the data panel, by their key prefix. */
    private static List<String> registeredPanels(String keyPrefix, String id) {
        PluginAccessor accessor = rest.component(PluginAccessor.class);
        // In this stub each module descriptor's getModule gives a dom4j Element whose name
        // attribute is read. In the Atlassian plugin framework, getModule gives the module
        // instance itself, such as a WebPanel for a web panel, not its XML.
        return accessor.getPlugin(AdminRest.PLUGIN_KEY).getModuleDescriptors().stream()
                .filter(descriptor -> descriptor.getKey().startsWith(keyPrefix + id + "-"))
                .map(ModuleDescriptor::getModule).map(module -> ((Element) module).attributeValue("name"))
                .collect(Collectors.toList());
    }

    @Test
    public void dataPanelChangesReRegisterTheirWebPanels() throws Exception {
        panelChangesReRegisterTheirWebPanels("models/datapanels", "exocet-jira-data-panel-", json("{'title':'Follow-ups',"
                + "'jqlIssueSelector':'project = DEV','location':'issue-view-left','locationJSD':'jsd-right-column','showInIssue':true,"
                + "'columns':[{'fieldId':'summary','linkable':true}],'linkTypeSelector':[{'linkId':'10000','linkDirection':'OUTWARD'}],"
                + "'operationsId':[]}"));
    }

    @Test
    public void confluenceDataPanelChangesReRegisterTheirWebPanels() throws Exception {
        panelChangesReRegisterTheirWebPanels("models/confluencedatapanels", "exocet-confluence-data-panel-", json("{'instanceId':'conf-1',"
                + "'title':'Pages','cqlSelector':'type = page','location':'issue-view-right','showInIssue':true,"
                + "'columns':[{'fieldId':'page-title','linkable':true}]}"));
    }

    /** Creating, moving, renaming and deleting panels at that path re-registers their web panels (keys with that prefix). */
    private static void panelChangesReRegisterTheirWebPanels(String path, String keyPrefix, JsonObject panel) throws Exception {
        JsonObject first = rest.admin("POST", path, panel).getAsJsonObject();
        String firstId = first.get("id").getAsString();
        assertEquals(Arrays.asList(panel.get("title").getAsString()), registeredPanels(keyPrefix, firstId));
        panel.addProperty("title", "Second");
        String secondId = rest.createdId(path, panel);

        rest.admin("POST", path + "/" + secondId + "/move", json("{'position':'first'}"));
        List<String> ids = values(rest.admin("GET", path, null), "id");
        assertTrue(ids.toString(), ids.indexOf(secondId) < ids.indexOf(firstId));

        first.addProperty("title", "Renamed");
        rest.admin("PUT", path + "/" + firstId, first);
        assertEquals(Arrays.asList("Renamed"), registeredPanels(keyPrefix, firstId));
        rest.admin("DELETE", path + "/" + firstId, null);
        assertEquals(Arrays.asList(), registeredPanels(keyPrefix, firstId));
        assertEquals(Arrays.asList("Second"), registeredPanels(keyPrefix, secondId));
    }

    @Test
    public void labelsAreThoseOfTheConfiguration() throws Exception {
        JsonObject labelled = operation("Labelled");
        labelled.add("labelsToFilter", json("{'l':['support','billing']}").get("l"));
        rest.admin("POST", "models/operations", labelled);
        List<String> labels = values(rest.admin("GET", "models/labels", null), "label");
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("billing", "support")));
        assertEquals(labels.indexOf("billing") + 1, labels.indexOf("support"));
    }

    @Test
    public void localDataListsProjectsIssueTypesAndLinkTypes() throws Exception {
        JsonElement groups = rest.admin("GET", "data/projectsAndCategories", null);
        assertEquals(Arrays.asList("Current project", "Development (DEV)", "Help Desk (HELP)", "Operations (OPS)"),
                values(groups.getAsJsonArray().get(0).getAsJsonObject().get("children"), "label"));
        assertEquals(Arrays.asList("Delivery", "Support"), values(groups.getAsJsonArray().get(1).getAsJsonObject().get("children"), "label"));
        assertEquals(groups, rest.admin("GET", "data/projectsAndCategoriesByIssueType/10000", null));
        // category 10001 is Support: the Help Desk project with its Task and Bug
        assertEquals(Arrays.asList("Task", "Bug"), values(rest.admin("GET", "data/issueTypesByCategory/10001", null), "label"));
        assertEquals(Arrays.asList("Relates", "Blocks", "Cloners"), values(rest.admin("GET", "data/linkTypes", null), "label"));
        assertEquals(Arrays.asList("Relates", "Blocks", "Cloners"),
                values(rest.admin("GET", "data/linkTypesByIssueType/10000", null), "label"));
    }

    @Test
    public void analyticsStatusIsSetAndReadAndTheDumpHoldsTheConfiguration() throws Exception {
        rest.admin("PUT", "analytics/status", json("{'anonymous':false,'policy':'DENY'}"));
        JsonObject status = rest.admin("GET", "analytics/status", null).getAsJsonObject();
        assertFalse(status.get("anonymous").getAsBoolean());
        assertEquals("DENY", status.get("policy").getAsString());
        assertTrue(status.get("hasLicense").getAsBoolean());

        HttpResponse<String> wrong = rest.send("admin", "PUT", "analytics/status", json("{'policy':'MAYBE'}"));
        assertEquals(400, wrong.statusCode());
        JsonObject dump = rest.admin("GET", "analytics/dump", null).getAsJsonObject();
        assertEquals(AdminRest.PLUGIN_KEY, dump.getAsJsonObject("data").get("pluginKey").getAsString());
        assertTrue(dump.getAsJsonObject("data").getAsJsonObject("configuration").has("operations"));

        HttpResponse<String> anonymous = rest.send(null, "GET", "analytics/status", null);
        assertEquals(307, anonymous.statusCode());
        assertTrue(anonymous.headers().firstValue("Location").get().contains("/jira/login.jsp"));
    }

    @Test
    public void readsNeedASignedInUserAndWritesAnAdministrator() throws Exception {
        HttpResponse<String> anonymous = rest.send(null, "GET", "models/synchronisations", null);
        assertEquals(400, anonymous.statusCode());
        assertTrue(anonymous.body(), anonymous.body().contains("You must be signed in as a Jira administrator to do this."));
        assertEquals(200, rest.send("alice", "GET", "models/synchronisations", null).statusCode());

        HttpResponse<String> user = rest.send("alice", "POST", "models/synchronisations", synchronisation("By Alice"));
        assertEquals(400, user.statusCode());
        assertTrue(user.body(), user.body().contains("You must be signed in as a Jira administrator to do this."));
        assertFalse(values(rest.admin("GET", "models/synchronisations", null), "name").contains("By Alice"));
    }

    @Test
    public void invalidConfigurationIsRefusedWithTheValidatorsMessages() throws Exception {
        HttpResponse<String> synchronisation = rest.send("admin", "POST", "models/synchronisations",
                json("{'name':'No link','linkTypeSelector':[],'synchroniseComments':true,'commentVisibility':'PUBLIC'}"));
        assertEquals(400, synchronisation.statusCode());
        assertEquals(Arrays.asList("A synchronisation needs at least one link type.", "Choose the author of public comments."),
                messages(synchronisation));

        HttpResponse<String> mapping = rest.send("admin", "POST", "models/mappings/jira", json("{'name':'Twice',"
                + "'fieldToFieldMappings':[{'sourceFieldId':'summary','targetFieldId':'summary'},{'sourceFieldId':'description','targetFieldId':'summary'}]}"));
        assertEquals(Arrays.asList("The target field summary is mapped more than once."), messages(mapping));

        HttpResponse<String> panel = rest.send("admin", "POST", "models/datapanels",
                json("{'title':' ','location':'issue-view-left','locationJSD':'jsd-footer','columns':[],'operationsId':[]}"));
        assertEquals(Arrays.asList("The data panel needs a title.", "The data panel needs at least one column."), messages(panel));

        JsonObject untyped = operation("Untyped permission");
        untyped.getAsJsonObject("operationActivation").add("permissions", json("{'p':[{'value':'jira-software-users'}]}").get("p"));
        HttpResponse<String> permission = rest.send("admin", "POST", "models/operations", untyped);
        assertEquals(400, permission.statusCode());
        assertEquals(Arrays.asList("The activation permission type is not valid."), messages(permission));
    }

    private static List<String> messages(HttpResponse<String> response) {
        List<String> messages = new ArrayList<>();
        json(response.body()).getAsJsonArray("errorMessages").forEach(message -> messages.add(message.getAsString()));
        return messages;
    }
}
