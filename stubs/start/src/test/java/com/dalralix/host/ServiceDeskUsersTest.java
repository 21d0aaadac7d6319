package com.dalralix.host;

import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.user.util.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;
import java.util.Arrays;

import static com.dalralix.host.AdminRest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The synchronisation rules' pickers of Service Desk users through HTTP on the host, with Service
 * Desk installed by test code and only alice given access to it.
 */
public class ServiceDeskUsersTest {
    private static AdminRest rest;
    private static UserManager users;

    @BeforeClass
    public static void startHost() throws Exception {
        rest = AdminRest.start();
        users = rest.component(UserManager.class);
        rest.component(ApplicationManager.class).install(ApplicationKeys.SERVICE_DESK);
        rest.component(ApplicationManager.class).getAccess(ApplicationKeys.SERVICE_DESK).get()
                .grant(users.getUserByName("alice"));
    }

    @AfterClass
    public static void stopHost() throws Exception {
        rest.host.stop();
    }

    @Test
    public void onlyUsersWithServiceDeskAccessAreOffered() throws Exception {
        assertEquals(Arrays.asList("Alice Agent"), values(rest.admin("GET", "models/synchronisations/getJsdUsers?query=a", null), "label"));

        long alice = users.getUserByName("alice").getId();
        assertEquals("Alice Agent", rest.admin("GET", "models/synchronisations/getUserById?query=" + alice, null)
                .getAsJsonObject().get("label").getAsString());
        HttpResponse<String> admin = rest.send("admin", "GET",
                "models/synchronisations/getUserById?query=" + users.getUserByName("admin").getId(), null);
        assertEquals(400, admin.statusCode());
        assertTrue(admin.body(), admin.body().contains("The chosen comment author has no Service Desk access."));
    }
}
