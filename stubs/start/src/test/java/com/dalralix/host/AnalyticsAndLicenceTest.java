package com.dalralix.host;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The daily analytics push as the host runs it (the plug-in scheduler stand-in runs the job, the
 * collector stand-in receives it), and the licence status after a licence event.
 */
public class AnalyticsAndLicenceTest {
    private static final String PLUGIN_KEY = "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro";
    private static Host host;
    private static String status;

    @BeforeClass
    public static void startHost() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = Host.start(port);
        status = host.getBaseUrl() + "/rest/exocet/1.0/exocet/admin/analytics/status";
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    @Test
    public void analyticsArePushedOnlyWhileTheStatusAllowsIt() throws Exception {
        // The first run comes 10 s after scheduling (the plug-in's collector test mode, set by the host).
        putPolicy("ALLOW");
        putPolicy("DENY");
        Thread.sleep(12_000);
        assertEquals(0, received().size());

        putPolicy("ALLOW");
        for (int i = 0; i < 40 && received().size() == 0; i++) {
            Thread.sleep(500);
        }
        JsonArray received = received();
        assertEquals(1, received.size());
        JsonObject payload = received.get(0).getAsJsonObject();
        assertEquals(DigestUtils.md5Hex("B1X2-STAND-IN0-HOST"), payload.get("identifierHash").getAsString());
        assertTrue(payload.toString(), payload.has("data"));
    }

    @Test
    public void licenceEventChangesTheLicenceStatus() throws Exception {
        PluginLicenseManager licenseManager = host.getComponent(PLUGIN_KEY, PluginLicenseManager.class);
        assertFalse(hasLicense());
        licenseManager.setLicense(new PluginLicense(false, null, null, null, "SEN-1"));
        try {
            assertTrue(hasLicense());
        } finally {
            licenseManager.setLicense(null);
        }
        assertFalse(hasLicense());
    }

    private static void putPolicy(String policy) throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(status)).header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString("{\"policy\":\"" + policy + "\"}")));
        assertEquals(response.body(), 200, response.statusCode());
    }

    private static boolean hasLicense() throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(status)).GET());
        assertEquals(response.body(), 200, response.statusCode());
        return new Gson().fromJson(response.body(), JsonObject.class).get("hasLicense").getAsBoolean();
    }

    private static JsonArray received() throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(host.getBaseUrl() + "/collector")).GET());
        return new Gson().fromJson(response.body(), JsonArray.class);
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        String credentials = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + credentials).build(),
                HttpResponse.BodyHandlers.ofString());
    }
}
