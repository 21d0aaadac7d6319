package com.dalralix.host;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.sun.jersey.api.model.AbstractMethod;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;
import com.sun.jersey.spi.container.ResourceFilterFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): HTTP basic
 * sign-in against the stand-in's users and the seed's passwords. A request with good credentials
 * runs with that user signed in (JiraAuthenticationContext); one without credentials runs with no
 * user; wrong credentials get 401. On the plug-ins' REST, as on Jira's, a resource method that
 * neither it nor its class marks {@link AnonymousAllowed} answers 401 to a request with no user.
 */
final class BasicAuthFilter implements Filter, ResourceFilterFactory {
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
            // Wrong credentials get 401 every time here; Jira also counts failed sign-ins and,
            // after several, demands a CAPTCHA before basic credentials work again.
            if (user == null || password == null || !password.equals(given)) {
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                httpResponse.setHeader("WWW-Authenticate", "Basic realm=\"jira\"");
                httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        // Only the Authorization header signs a user in here, and only for this one request; Jira
        // also keeps a user signed in through a session cookie.
        authenticationContext.setLoggedInUser(user);
        try {
            chain.doFilter(request, response);
        } finally {
            authenticationContext.setLoggedInUser(null);
        }
    }

    @Override
    public List<ResourceFilter> create(AbstractMethod method) {
        if (method.isAnnotationPresent(AnonymousAllowed.class) || method.getResource().isAnnotationPresent(AnonymousAllowed.class)) {
            return List.of();
        }
        ContainerRequestFilter signedIn = request -> {
            if (authenticationContext.getLoggedInUser() == null) {
                throw new WebApplicationException(Response.Status.UNAUTHORIZED);
            }
            return request;
        };
        return List.of(new ResourceFilter() {
            @Override
            public ContainerRequestFilter getRequestFilter() {
                return signedIn;
            }

            @Override
            public ContainerResponseFilter getResponseFilter() {
                return null;
            }
        });
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }
}
