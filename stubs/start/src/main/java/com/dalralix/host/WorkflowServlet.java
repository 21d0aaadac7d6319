package com.dalralix.host;

import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.implement.EscapeHtmlReference;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Part of the host example that plays Jira's part for the plug-ins (a stand-in): its REST call
 * that sets the post functions of a workflow's transitions, at
 * BASE/rest/host/1.0/workflows/WORKFLOW/transitions/ID/functions (the host has no workflow editor).
 * A POST adds a function of a plug-in's workflow-function module: the form names the module
 * ("module", its key) with the fields of its input template, the module's factory turns them into
 * the function's arguments (kept as text, as a stored workflow keeps them), and the answer is the
 * function shown by its view template. A DELETE removes the transition's functions. GET
 * .../functions/new?module=KEY answers the module's input template (the fields to post) and GET
 * .../functions/N the edit template of the transition's Nth function. Templates are rendered
 * with Velocity (references HTML-escaped) with the factory's parameters.
 */
final class WorkflowServlet extends HttpServlet {
    static final String PATH = "/rest/host/1.0/workflows/*";

    private final transient List<HostedPlugin.DeclaredFunction> functions;
    private final transient WorkflowManager workflowManager;
    private final transient VelocityEngine velocity = new VelocityEngine();

    WorkflowServlet(List<HostedPlugin.DeclaredFunction> functions, WorkflowManager workflowManager) throws Exception {
        this.functions = functions;
        this.workflowManager = workflowManager;
        velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
        velocity.setProperty(RuntimeConstants.EVENTHANDLER_REFERENCEINSERTION, EscapeHtmlReference.class.getName());
        velocity.init();
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo().replaceAll("^/+|/+$", "");
        List<String> p = Arrays.asList(path.split("/"));
        if (p.size() < 4 || !"transitions".equals(p.get(1)) || !"functions".equals(p.get(3))) {
            response.sendError(404, "No resource at " + path);
            return;
        }
        JiraWorkflow workflow = workflowManager.getWorkflow(p.get(0));
        ActionDescriptor action = null;
        if (workflow != null && p.get(2).matches("\\d+")) {
            int id = Integer.parseInt(p.get(2));
            action = workflow.getDescriptor().getAction(id) != null ? workflow.getDescriptor().getAction(id)
                    : workflow.getDescriptor().getInitialAction(id);
        }
        if (action == null) {
            response.sendError(404, "No transition " + p.get(2) + " in the workflow " + p.get(0));
            return;
        }
        List<?> postFunctions = action.getUnconditionalResult().getPostFunctions();
        String method = request.getMethod();
        if ("DELETE".equals(method) && p.size() == 4) {
            postFunctions.clear();
            response.setStatus(204);
        } else if ("POST".equals(method) && p.size() == 4) {
            HostedPlugin.DeclaredFunction module = module(request.getParameter("module"));
            if (module == null) {
                response.sendError(400, "No workflow function module " + request.getParameter("module"));
                return;
            }
            Map<String, Object> form = new HashMap<>(request.getParameterMap());
            form.remove("module");
            FunctionDescriptor function = new FunctionDescriptor();
            function.setType("class");
            @SuppressWarnings("unchecked")
            Map<String, Object> args = function.getArgs();
            module.factory().getDescriptorParams(form).forEach((name, value) -> {
                if (value != null) {
                    args.put(name, value.toString());
                }
            });
            args.put("class.name", module.functionClass().getName());
            @SuppressWarnings("unchecked")
            List<Object> added = (List<Object>) postFunctions;
            added.add(function);
            response.setStatus(201);
            render(response, module, "view", function);
        } else if ("GET".equals(method) && p.size() == 5 && "new".equals(p.get(4))) {
            HostedPlugin.DeclaredFunction module = module(request.getParameter("module"));
            if (module == null) {
                response.sendError(404, "No workflow function module " + request.getParameter("module"));
                return;
            }
            render(response, module, "input", null);
        } else if ("GET".equals(method) && p.size() == 5 && p.get(4).matches("\\d+")
                && Integer.parseInt(p.get(4)) >= 1 && Integer.parseInt(p.get(4)) <= postFunctions.size()) {
            FunctionDescriptor function = (FunctionDescriptor) postFunctions.get(Integer.parseInt(p.get(4)) - 1);
            render(response, functions.stream().filter(f -> f.functionClass().getName().equals(function.getArgs().get("class.name")))
                    .findFirst().orElseThrow(), "edit", function);
        } else {
            response.sendError(404, "No resource at " + method + " " + path);
        }
    }

    private HostedPlugin.DeclaredFunction module(String key) {
        return functions.stream().filter(f -> f.key().equals(key)).findFirst().orElse(null);
    }

    /** The module's template of that resource with the factory's parameters for it, as an HTML page. */
    private void render(HttpServletResponse response, HostedPlugin.DeclaredFunction module, String resource,
                        FunctionDescriptor function) throws IOException {
        StringWriter html = new StringWriter();
        velocity.evaluate(new VelocityContext(new HashMap<>(module.factory().getVelocityParams(resource, function))), html,
                module.key() + ":" + resource, module.templates().get(resource));
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write("<html><head><title>" + module.name() + "</title></head><body>\n" + html + "</body></html>\n");
    }
}
