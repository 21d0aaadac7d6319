package com.dalralix.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.http.HttpResponse;

import static com.dalralix.host.AdminRest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The daily analytics push as the host runs it (the plug-in scheduler stand-in runs the job, the
 * collector stand-in receives it), and the licence status after a licence event.
 */
public class AnalyticsAndLicenceTest {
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
        assertFalse(hasLicense());
        rest.license();
        try {
            assertTrue(hasLicense());
        } finally {
            rest.unlicense();
        }
        assertFalse(hasLicense());
    }

    private static void putPolicy(String policy) throws Exception {
        HttpResponse<String> response = rest.send("admin", "PUT", "analytics/status", "{\"policy\":\"" + policy + "\"}");
        assertEquals(response.body(), 200, response.statusCode());
    }

    private static boolean hasLicense() throws Exception {
        HttpResponse<String> response = rest.send("admin", "GET", "analytics/status", null);
        assertEquals(response.body(), 200, response.statusCode());
        return json(response.body()).get("hasLicense").getAsBoolean();
    }

    private static JsonArray received() throws Exception {
        HttpResponse<String> response = rest.sendTo("admin", "GET", "/collector", null, null);
        return new Gson().fromJson(response.body(), JsonArray.class);
    }
}
