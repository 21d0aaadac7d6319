package com.dalralix.host;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.CookieManager;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The licence admin plug-in's servlet on the host example: its pages, and the licence actions
 * behind the host's secure administrator session.
 */
public class LicenceAdminTest {
    private static final String PLUGIN_KEY = "com.dalralix.refapp.plugin.base.dalralix-base-plugin";
    private static final String SERVLET = "/plugins/servlet/" + PLUGIN_KEY + "/license-mktp";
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
    public void aboutPageIsShown() throws Exception {
        HttpResponse<String> response = get(newClient(), "?action=displayAboutPage");
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().contains("<h1>About</h1>"));
    }

    @Test
    public void licencesPageWaitsForTheAdministratorsPassword() throws Exception {
        HttpClient client = newClient();
        HttpResponse<String> refused = get(client, "?action=displayLicensesPage");
        assertEquals(302, refused.statusCode());
        String authenticate = refused.headers().firstValue("Location").get();
        assertTrue(authenticate, authenticate.contains("/jira/secure/admin/WebSudoAuthenticate!default.jspa?webSudoDestination="));

        assertEquals(403, confirm(client, "wrong").statusCode());
        assertEquals(302, get(client, "?action=displayLicensesPage").statusCode());

        HttpResponse<String> confirmed = confirm(client, "admin");
        assertEquals(302, confirmed.statusCode());
        assertEquals(rest.host.getBaseUrl() + SERVLET + "?action=displayLicensesPage", confirmed.headers().firstValue("Location").get());
        HttpResponse<String> page = get(client, "?action=displayLicensesPage");
        assertEquals(200, page.statusCode());
        assertTrue(page.body(), page.body().contains("No product is installed.") && page.body().contains("action=addLicense"));
    }

    @Test
    public void addedLicenceIsRefused() throws Exception {
        String boundary = "licence-boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"licenseKey\"\r\n\r\n"
                + Base64.getEncoder().encodeToString("a licence".getBytes(StandardCharsets.UTF_8)) + "\r\n--" + boundary + "--\r\n";
        HttpResponse<String> response = rest.sendTo(secureClient(), "admin", "POST", SERVLET + "?action=addLicense",
                "multipart/form-data; boundary=" + boundary, body);
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().contains("Invalid license content"));
        assertNull(licences().get("dalralix.licenses"));
    }

    @Test
    public void storedLicenceIsRemoved() throws Exception {
        Map<String, String> stored = new HashMap<>();
        stored.put("Exocet", Base64.getEncoder().encodeToString("stored".getBytes(StandardCharsets.UTF_8)));
        stored.put("SQLFeed", Base64.getEncoder().encodeToString("kept".getBytes(StandardCharsets.UTF_8)));
        licences().put("dalralix.licenses", stored);

        HttpResponse<String> response = rest.sendTo(secureClient(), "admin", "POST", SERVLET + "?action=removeLicense",
                "application/x-www-form-urlencoded", "product=Exocet");
        assertEquals(200, response.statusCode());
        assertFalse(response.body(), response.body().contains("Impossible to remove license"));
        Map<?, ?> left = (Map<?, ?>) licences().get("dalralix.licenses");
        assertEquals(Map.of("SQLFeed", stored.get("SQLFeed")), left);
        licences().remove("dalralix.licenses");
    }

    /** The settings where the plug-in keeps its licences. */
    private static PluginSettings licences() {
        return rest.host.getComponent(PLUGIN_KEY, PluginSettingsFactory.class).createSettingsForKey("dalralix-store");
    }

    private static HttpClient newClient() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    /** A client whose session is a secure administrator session. */
    private static HttpClient secureClient() throws Exception {
        HttpClient client = newClient();
        assertEquals(302, confirm(client, "admin").statusCode());
        return client;
    }

    private static HttpResponse<String> confirm(HttpClient client, String password) throws Exception {
        String destination = "/jira" + SERVLET + "?action=displayLicensesPage";
        return rest.sendTo(client, "admin", "POST", "/secure/admin/WebSudoAuthenticate!default.jspa", "application/x-www-form-urlencoded",
                "webSudoPassword=" + password + "&webSudoDestination=" + URLEncoder.encode(destination, StandardCharsets.UTF_8));
    }

    private static HttpResponse<String> get(HttpClient client, String query) throws Exception {
        return rest.sendTo(client, "admin", "GET", SERVLET + query, null, null);
    }
}
