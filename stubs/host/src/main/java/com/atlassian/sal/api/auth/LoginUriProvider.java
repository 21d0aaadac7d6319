package com.atlassian.sal.api.auth;

import com.atlassian.sal.api.ApplicationProperties;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's login URI provider: the host's login page, told where to go back after
 * the login.
 */
public class LoginUriProvider {
    private final ApplicationProperties applicationProperties;

    public LoginUriProvider(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public URI getLoginUri(URI returnUri) {
        return URI.create(applicationProperties.getBaseUrl() + "/login.jsp?os_destination="
                + URLEncoder.encode(returnUri.toString(), StandardCharsets.UTF_8));
    }
}
