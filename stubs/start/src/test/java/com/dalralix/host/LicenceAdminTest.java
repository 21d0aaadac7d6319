package com.dalralix.host;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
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
    private static Host host;
    private static String servlet;

    @BeforeClass
    public static void startHost() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = Host.start(port);
        servlet = host.getBaseUrl() + "/plugins/servlet/" + PLUGIN_KEY + "/license-mktp";
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    @Test
    public void aboutPageIsShown() throws Exception {
        HttpResponse<String> response = send(newClient(), get("?action=displayAboutPage"));
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().contains("<h1>About</h1>"));
    }

    @Test
    public void licencesPageWaitsForTheAdministratorsPassword() throws Exception {
        HttpClient client = newClient();
        HttpResponse<String> refused = send(client, get("?action=displayLicensesPage"));
        assertEquals(302, refused.statusCode());
        String authenticate = refused.headers().firstValue("Location").get();
        assertTrue(authenticate, authenticate.contains("/jira/secure/admin/WebSudoAuthenticate!default.jspa?webSudoDestination="));

        assertEquals(403, send(client, confirm("wrong")).statusCode());
        assertEquals(302, send(client, get("?action=displayLicensesPage")).statusCode());

        HttpResponse<String> confirmed = send(client, confirm("admin"));
        assertEquals(302, confirmed.statusCode());
        assertEquals(servlet + "?action=displayLicensesPage", confirmed.headers().firstValue("Location").get());
        HttpResponse<String> page = send(client, get("?action=displayLicensesPage"));
        assertEquals(200, page.statusCode());
        assertTrue(page.body(), page.body().contains("No product is installed.") && page.body().contains("action=addLicense"));
    }

    @Test
    public void addedLicenceIsRefused() throws Exception {
        String boundary = "licence-boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"licenseKey\"\r\n\r\n"
                + Base64.getEncoder().encodeToString("a licence".getBytes(StandardCharsets.UTF_8)) + "\r\n--" + boundary + "--\r\n";
        HttpResponse<String> response = send(secureClient(), HttpRequest.newBuilder(URI.create(servlet + "?action=addLicense"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(body)));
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

        HttpResponse<String> response = send(secureClient(), post("?action=removeLicense", "product=Exocet"));
        assertEquals(200, response.statusCode());
        assertFalse(response.body(), response.body().contains("Impossible to remove license"));
        Map<?, ?> left = (Map<?, ?>) licences().get("dalralix.licenses");
        assertEquals(Map.of("SQLFeed", stored.get("SQLFeed")), left);
        licences().remove("dalralix.licenses");
    }

    /** The settings where the plug-in keeps its licences. */
    private static PluginSettings licences() {
        return host.getComponent(PLUGIN_KEY, PluginSettingsFactory.class).createSettingsForKey("dalralix-store");
    }

    private static HttpClient newClient() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    /** A client whose session is a secure administrator session. */
    private static HttpClient secureClient() throws Exception {
        HttpClient client = newClient();
        assertEquals(302, send(client, confirm("admin")).statusCode());
        return client;
    }

    private static HttpRequest.Builder confirm(String password) {
        String destination = "/jira/plugins/servlet/" + PLUGIN_KEY + "/license-mktp?action=displayLicensesPage";
        return HttpRequest.newBuilder(URI.create(host.getBaseUrl() + "/secure/admin/WebSudoAuthenticate!default.jspa"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("webSudoPassword=" + password + "&webSudoDestination="
                        + URLEncoder.encode(destination, StandardCharsets.UTF_8)));
    }

    private static HttpRequest.Builder get(String query) {
        return HttpRequest.newBuilder(URI.create(servlet + query)).GET();
    }

    private static HttpRequest.Builder post(String query, String form) {
        return HttpRequest.newBuilder(URI.create(servlet + query)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
    }

    private static HttpResponse<String> send(HttpClient client, HttpRequest.Builder request) throws Exception {
        String credentials = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        return client.send(request.header("Authorization", "Basic " + credentials).build(), HttpResponse.BodyHandlers.ofString());
    }
}
