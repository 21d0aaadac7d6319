package com.dalralix.host;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): HTTP basic
 * sign-in against the stand-in's users and the seed's passwords. A request with good credentials
 * runs with that user signed in (JiraAuthenticationContext); one without credentials runs with no
 * user; wrong credentials get 401.
 */
final class BasicAuthFilter implements Filter {
    private final UserManager userManager;
    private final JiraAuthenticationContext authenticationContext;
    private final Seed seed;

    BasicAuthFilter(UserManager userManager, JiraAuthenticationContext authenticationContext, Seed seed) {
        this.userManager = userManager;
        this.authenticationContext = authenticationContext;
        this.seed = seed;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String header = ((HttpServletRequest) request).getHeader("Authorization");
        ApplicationUser user = null;
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            String name = colon < 0 ? credentials : credentials.substring(0, colon);
            String given = colon < 0 ? null : credentials.substring(colon + 1);
            String password = seed.getPassword(name);
            user = userManager.getUserByName(name);
            if (user == null || password == null || !password.equals(given)) {
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                httpResponse.setHeader("WWW-Authenticate", "Basic realm=\"jira\"");
                httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        authenticationContext.setLoggedInUser(user);
        try {
            chain.doFilter(request, response);
        } finally {
            authenticationContext.setLoggedInUser(null);
        }
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }
}
