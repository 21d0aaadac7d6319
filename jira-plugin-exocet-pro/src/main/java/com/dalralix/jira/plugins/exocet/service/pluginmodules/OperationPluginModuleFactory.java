/*
 * Builds the web-item module XML for an operation, which the registration handler parses into a
 * descriptor. It also recognises that operation's descriptors by their key prefix so they can be
 * destroyed. The item's section weight, context provider, display condition and link all carry the
 * operation id.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.operation.DisplayOperationForIssueMenuCondition;
import com.dalralix.jira.plugins.exocet.service.operation.ExocetOperationContextProvider;
import com.dalralix.jira.plugins.exocet.service.operation.OperationDisplayService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationPluginModuleFactory implements ExocetEntityPluginModuleFactory<Operation>
{
    /**
     * doesMatchDescriptor relies on every generated key starting with this prefix, so the prefix
     * and the key built below must stay in step.
     */
    private static final String EXOCET_OPERATION_WEB_ITEM_ID_PREFIX = "exocet-operation-web-item-";

    private final OperationDisplayService operationDisplayService;

    @Autowired
    public OperationPluginModuleFactory(OperationDisplayService operationDisplayService)
    {
        this.operationDisplayService = operationDisplayService;
    }

    @Override
    public String createPluginModuleStructure(Operation operation, int operationIndex)
    {
        Integer operationId = operation.getId();
        StringBuilder sb = new StringBuilder();
        // The current time in the key gives each rebuild a new key for the same operation, for
        // example the prefix followed by "7-" and the millisecond count for operation 7.
        sb.append("<web-item key=\"").append(EXOCET_OPERATION_WEB_ITEM_ID_PREFIX).append(operation.getId()).append("-").append(System.currentTimeMillis()).append("\" ");
        // Weight is the registration index plus 20, so index 0 gives weight 20 and later
        // operations sort after earlier ones.
        sb.append("section=\"exocet-actions-section\" weight=\"").append(operationIndex + 20).append("\" >");
        sb.append("<context>atl.general</context>");
        sb.append("<styleClass>exocet-operation-link</styleClass>");
        sb.append("<context-provider class=\"").append(ExocetOperationContextProvider.class.getName()).append("\">");
        sb.append("<param name=\"operationId\">").append(operationId).append("</param>");
        // Placeholders such as $issue.id, $operationLabel and $operationTooltip are left in the
        // markup to be filled in when the item is rendered, not while this string is built.
        sb.append("<param name=\"internIssueId\">$issue.id</param>");
        sb.append("</context-provider>");

        sb.append("<condition class=\"").append(DisplayOperationForIssueMenuCondition.class.getName()).append("\">");
        sb.append("<param name=\"operationId\">").append(operationId).append("</param>");
        sb.append("</condition>");

        sb.append("<label>$operationLabel</label>");
        sb.append("<tooltip>$operationTooltip</tooltip>");

        sb.append("<link linkId=\"").append(getLinkId(operation)).append("\"><![CDATA[/secure/ExocetOperation!default.jspa?operationId=");
        sb.append(operationId);
        sb.append("&sourceIssueId=$!issue.id]]></link>");
        sb.append("</web-item>");

        return sb.toString();
    }

    /**
     * Picks the link id according to the operation's target. A Confluence target is checked first,
     * then a remote Jira one, and any other target gets the local Jira id.
     */
    private String getLinkId(Operation operation)
    {
        Integer operationId = operation.getId();
        if (operationDisplayService.isConfluence(operation.getTarget()))
        {
            return "exocet-operation-confluence-link-" + operationId;
        }
        else
        {
            return (operationDisplayService.isJIRARemote(operation.getTarget())) ? "exocet-operation-remote-jira-link-" + operationId : "exocet-operation-local-jira-link-" + operationId;
        }
    }

    @Override
    public boolean doesMatchDescriptor(ModuleDescriptor descriptor)
    {
        return descriptor.getKey().startsWith(EXOCET_OPERATION_WEB_ITEM_ID_PREFIX);
    }

    /**
     * Operation items are registered for neither the JSD nor the Agile module context.
     */
    @Override
    public boolean isJSDPluginModuleContext()
    {
        return false;
    }

    @Override
    public boolean isAgilePluginModuleContext()
    {
        return false;
    }
}
