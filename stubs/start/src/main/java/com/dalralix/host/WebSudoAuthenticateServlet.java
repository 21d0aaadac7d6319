package com.dalralix.host;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.sal.api.websudo.WebSudoManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): the page that
 * the web sudo manager sends a user to. GET asks the signed-in user for their password; POST with
 * the right password (webSudoPassword) starts the secure session and sends the user back to
 * webSudoDestination, a path on this host.
 */
final class WebSudoAuthenticateServlet extends HttpServlet {
    /** The page's path within /jira, where the web sudo manager stand-in sends the user. */
    static final String PATH = "/secure/admin/WebSudoAuthenticate!default.jspa";

    private final transient WebSudoManager webSudoManager;
    private final transient JiraAuthenticationContext authenticationContext;
    private final transient Seed seed;

    WebSudoAuthenticateServlet(WebSudoManager webSudoManager, JiraAuthenticationContext authenticationContext, Seed seed) {
        this.webSudoManager = webSudoManager;
        this.authenticationContext = authenticationContext;
        this.seed = seed;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (signedInUser(response) != null) {
            form(request, response, null);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ApplicationUser user = signedInUser(response);
        if (user == null) {
            return;
        }
        String password = request.getParameter("webSudoPassword");
        if (password == null || !password.equals(seed.getPassword(user.getName()))) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            form(request, response, "Wrong password.");
            return;
        }
        webSudoManager.startWebSudoSession(request);
        String destination = request.getParameter("webSudoDestination");
        response.sendRedirect(destination != null && destination.startsWith(request.getContextPath() + "/")
                ? destination : request.getContextPath() + "/");
    }

    /** The signed-in user; with none, asks for a sign-in (401) and gives null. */
    private ApplicationUser signedInUser(HttpServletResponse response) throws IOException {
        ApplicationUser user = authenticationContext.getLoggedInUser();
        if (user == null) {
            response.setHeader("WWW-Authenticate", "Basic realm=\"jira\"");
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        }
        return user;
    }

    private static void form(HttpServletRequest request, HttpServletResponse response, String error) throws IOException {
        String destination = request.getParameter("webSudoDestination");
        response.setContentType("text/html;charset=utf-8");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>Administrator access</title></head><body>");
        out.println("<h1>Administrator access</h1>");
        if (error != null) {
            out.println("<p>" + error + "</p>");
        }
        out.println("<form method=\"post\" action=\"" + request.getContextPath() + PATH + "\">");
        out.println("<p><label>Confirm your password <input type=\"password\" name=\"webSudoPassword\"></label></p>");
        out.println("<input type=\"hidden\" name=\"webSudoDestination\" value=\""
                + (destination == null ? "" : destination.replace("&", "&amp;").replace("\"", "&quot;")) + "\">");
        out.println("<p><button type=\"submit\">Confirm</button></p>");
        out.println("</form></body></html>");
    }
}
