package com.atlassian.sal.api.websudo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the host's secure administrator session ("web sudo"): a session confirmed by the
 * host's authenticate page stays secure for ten minutes after its last secured request.
 */
public class WebSudoManager {
    /** How long a secure session lasts after its last use. */
    public static final long TIMEOUT_MILLIS = 10 * 60 * 1000L;
    private static final String SESSION_ATTRIBUTE = WebSudoManager.class.getName() + ".lastUse";

    /** Marks the request's session as secure: called by the host's authenticate page. */
    public void startWebSudoSession(HttpServletRequest request) {
        request.getSession(true).setAttribute(SESSION_ATTRIBUTE, System.currentTimeMillis());
    }

    /** Lets a secured request run when its session is secure, else throws WebSudoSessionException. */
    public void willExecuteWebSudoRequest(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        Object lastUse = session == null ? null : session.getAttribute(SESSION_ATTRIBUTE);
        long now = System.currentTimeMillis();
        if (!(lastUse instanceof Long) || now - (Long) lastUse > TIMEOUT_MILLIS) {
            throw new WebSudoSessionException("A secure administrator session is required");
        }
        session.setAttribute(SESSION_ATTRIBUTE, now);
    }

    /** Sends the user to the host's authenticate page, which brings them back to this request. */
    public void enforceWebSudoProtection(HttpServletRequest request, HttpServletResponse response) {
        String destination = request.getRequestURI()
                + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
        try {
            response.sendRedirect(request.getContextPath() + "/secure/admin/WebSudoAuthenticate!default.jspa?webSudoDestination="
                    + URLEncoder.encode(destination, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
