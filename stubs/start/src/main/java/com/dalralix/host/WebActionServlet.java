package com.dalralix.host;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.implement.EscapeHtmlReference;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;

import webwork.action.Action;
import webwork.action.ActionContext;
import webwork.action.CommandDriven;
import webwork.action.ServletActionContext;
import webwork.util.BeanUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): runs the
 * plug-ins' webwork actions at /secure/ALIAS.jspa and /secure/ALIAS!COMMAND.jspa. Each request
 * gets a new action from its plug-in's bean factory, webwork's action context for the request,
 * the request parameters through the action's setters (webwork's BeanUtil), and the command, if
 * any; then the action runs (webwork's ActionSupport: the command's method, else validation and
 * doExecute). The result names a view of the action, rendered with Velocity with the action as
 * $action (references HTML-escaped); the result "none" means the action has answered itself, as
 * with a redirect.
 */
final class WebActionServlet extends HttpServlet {
    private static final Pattern PATH = Pattern.compile("/([^/!]+)(?:!([^/]+))?\\.jspa");

    private final transient Map<String, HostedPlugin.DeclaredAction> actions = new HashMap<>();
    private final transient VelocityEngine velocity = new VelocityEngine();

    WebActionServlet(List<HostedPlugin.DeclaredAction> declared) throws Exception {
        declared.forEach(action -> actions.put(action.alias(), action));
        velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
        velocity.setProperty(RuntimeConstants.EVENTHANDLER_REFERENCEINSERTION, EscapeHtmlReference.class.getName());
        velocity.init();
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Matcher path = PATH.matcher(request.getPathInfo() == null ? "" : request.getPathInfo());
        HostedPlugin.DeclaredAction declared = path.matches() ? actions.get(path.group(1)) : null;
        if (declared == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        ActionContext.setContext(new ActionContext());
        try {
            ServletActionContext.setContext(request, response, getServletContext(), declared.alias());
            Action action = (Action) declared.create();
            BeanUtil.setProperties(ActionContext.getParameters(), action);
            if (path.group(2) != null && action instanceof CommandDriven) {
                ((CommandDriven) action).setCommand(path.group(2));
            }
            String result = action.execute();
            if (Action.NONE.equals(result)) {
                return;
            }
            String view = declared.views().get(result);
            if (view == null) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "No view " + result + " for " + declared.alias());
                return;
            }
            VelocityContext context = new VelocityContext();
            context.put("action", action);
            response.setContentType("text/html;charset=utf-8");
            velocity.evaluate(context, response.getWriter(), declared.alias() + ":" + result, view);
        } catch (IOException | ServletException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        } finally {
            ActionContext.setContext(new ActionContext());
        }
    }
}
