package com.dalralix.host;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * A host example on a free port and requests to the plug-in's admin REST, as a user signs in with
 * curl (user name = password in the seed).
 */
final class AdminRest {
    static final String PLUGIN_KEY = "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro";
    private static final Gson GSON = new Gson();

    final Host host;
    private final String base;

    private AdminRest(Host host) {
        this.host = host;
        this.base = host.getBaseUrl() + "/rest/exocet/1.0/exocet/admin/";
    }

    /** Starts a host with seed.json and these of its apps switched on. */
    static AdminRest start(String... apps) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Seed seed = Seed.read();
        for (String app : apps) {
            seed.switchOn(app);
        }
        return new AdminRest(Host.start(port, seed));
    }

    /** Gives the plug-in a licence, as only test code may. */
    void license() {
        host.getComponent(PLUGIN_KEY, PluginLicenseManager.class).setLicense(new PluginLicense(false, null, null, null, "SEN-1"));
    }

    /** Sends the request as the user (none when null); a body is sent as JSON. */
    HttpResponse<String> send(String user, String method, String path, Object body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        if (user != null) {
            request.header("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (body == null) {
            request.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            request.header("Content-Type", "application/json")
                    .method(method, HttpRequest.BodyPublishers.ofString(body instanceof String ? (String) body : GSON.toJson(body)));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Sends the request to a path under the host's base URL as the user (none when null), with a body of that type. */
    HttpResponse<String> sendTo(String user, String method, String path, String contentType, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(host.getBaseUrl() + path));
        if (user != null) {
            request.header("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The JSON answer of a request by the administrator, which must succeed. */
    JsonElement admin(String method, String path, Object body) throws Exception {
        HttpResponse<String> response = send("admin", method, path, body);
        if (response.statusCode() != 200) {
            throw new AssertionError(method + " " + path + ": " + response.statusCode() + " " + response.body());
        }
        return response.body().isEmpty() ? null : GSON.fromJson(response.body(), JsonElement.class);
    }

    static JsonObject json(String text) {
        return GSON.fromJson(text, JsonObject.class);
    }

    /** The values of one member of each object of the array. */
    static List<String> values(JsonElement array, String member) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : (JsonArray) array) {
            values.add(element.getAsJsonObject().get(member).getAsString());
        }
        return values;
    }
}
