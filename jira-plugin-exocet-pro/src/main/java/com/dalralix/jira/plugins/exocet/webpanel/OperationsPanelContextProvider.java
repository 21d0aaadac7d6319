/*
 * Supplies the template context for the operations web panel by handing the map Jira passes in to
 * OperationsPanelContextService and returning its result unchanged; the injected service is the
 * only state, and init configures nothing.
 */
package com.dalralix.jira.plugins.exocet.webpanel;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.web.ContextProvider;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsPanelContextService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class OperationsPanelContextProvider implements ContextProvider {

    private final OperationsPanelContextService operationsPanelContextService;

    @Autowired
    public OperationsPanelContextProvider(OperationsPanelContextService operationsPanelContextService) {
        this.operationsPanelContextService = operationsPanelContextService;
    }

    @Override
    public void init(Map<String, String> params) throws PluginParseException {
    }

    @Override
    public Map<String, Object> getContextMap(Map paramsMap) {

        // The raw, untyped params map is forwarded as-is, so entries such as the current issue
        // reach the service directly.
        return operationsPanelContextService.populateContextMapForIssue(paramsMap);
    }
}
