package com.atlassian.jira.security.xsrf;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's form-token generator: one random token per signed-in user (one shared
 * token for anonymous use), made on first request and then kept.
 */
public class XsrfTokenGenerator {
    private static final String ANONYMOUS = "";

    private final JiraAuthenticationContext authenticationContext;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public XsrfTokenGenerator(JiraAuthenticationContext authenticationContext) {
        this.authenticationContext = authenticationContext;
    }

    public String generateToken() {
        ApplicationUser user = authenticationContext.getLoggedInUser();
        return tokens.computeIfAbsent(user == null ? ANONYMOUS : user.getKey(), k -> newToken());
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}
