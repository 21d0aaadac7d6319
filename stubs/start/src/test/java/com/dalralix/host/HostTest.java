package com.dalralix.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host example started on a free port, answering the plug-in's admin REST as Jira would.
 */
public class HostTest {
    private static AdminRest rest;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    @Test
    public void administratorReadsTheOperations() throws Exception {
        HttpResponse<String> response = rest.send("admin", "GET", "models/operations", null);
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), new Gson().fromJson(response.body(), JsonElement.class).isJsonArray());
    }

    @Test
    public void licensedAdministratorCreatesAnOperationAndReadsItBack() throws Exception {
        rest.license();
        try {
            long projectId = rest.project("DEV").getId();
            String id = rest.operation("Follow-up task", "Create a follow-up", "'targetType':'JIRA','jiraTarget':{'projectId':" + projectId
                    + ",'issueTypeId':'" + rest.issueType("Task").getId() + "','linkId':" + rest.linkType("Relates") + ",'linkDirection':'OUTWARD'}");

            HttpResponse<String> read = rest.send("admin", "GET", "models/operations/" + id, null);
            assertEquals(200, read.statusCode());
            JsonObject operation = json(read.body());
            assertEquals("Follow-up task", operation.get("name").getAsString());
            assertEquals(projectId, operation.getAsJsonObject("jiraTarget").get("projectId").getAsLong());
        } finally {
            rest.unlicense();
        }
    }

    @Test
    public void writeWithoutLicenceIsRefused() throws Exception {
        HttpResponse<String> response = rest.send("admin", "POST", "models/operations", "{\"name\":\"x\"}");
        assertEquals(400, response.statusCode());
        assertTrue(response.body(), response.body().contains("Exocet has no licence."));
    }
}
