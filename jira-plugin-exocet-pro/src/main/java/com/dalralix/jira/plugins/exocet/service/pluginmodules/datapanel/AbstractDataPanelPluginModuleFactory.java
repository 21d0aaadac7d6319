/*
 * Builds the XML descriptor text for a plugin module that shows one configured data panel, either
 * as an issue tab panel or as a web panel. createPluginModuleStructure sends a panel whose
 * location is the issue tab to the tab builder and every other panel to the web panel builder.
 * Both builders embed the panel id and a target type as params, so the context provider, condition
 * or tab class can find the panel again. The key comes from the subclass's generateKey, and the
 * location and target type depend on the JSD and agile context flags that each implementation
 * reports.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.ExocetEntityPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.webpanel.DataPanelContextProvider;
import com.dalralix.jira.plugins.exocet.webpanel.DataPanelIssueTabPanel;
import com.dalralix.jira.plugins.exocet.webpanel.conditions.ShouldDisplayDataPanelCondition;

/**
 * Concrete subclasses supply generateKey and override the JSD and agile context flags that steer
 * the location and target type chosen here.
 */
public abstract class AbstractDataPanelPluginModuleFactory<T extends DataPanel>
        implements ExocetEntityPluginModuleFactory<T> {


    /**
     * getLocation picks one of these strings for the web panel's location attribute.
     */
    public static final String DEFAULT_LOCATION = "atl.jira.view.issue.left.context";
    public static final String RIGHT_LOCATION = "atl.jira.view.issue.right.context";
    public static final String JSD_LOCATION_RIGHT_COLUMN = "servicedesk.portal.request.panels";
    public static final String JSD_LOCATION_FOOTER = "servicedesk.portal.footer.view_request";
    public static final String AGILE_LOCATION = "atl.gh.issue.details.tab";

    /**
     * getWeight adds the panel's index to this base, so panels built in index order also sort in
     * that order.
     */
    public static final int DEFAULT_LOCATION_WEIGHT = 400;

    /**
     * These names label the params written into every generated module, both web panel and issue
     * tab.
     */
    public static final String DATA_PANEL_ID_PARAM = "dataPanelId";
    public static final String TARGET_TYPE_PARAM = "targetType";

    /**
     * getTargetType chooses one of these values by combining the panel kind, local or not, with
     * the context flags.
     */
    public static final String CONFLUENCE_TARGET_TYPE = "confluence";
    public static final String CONFLUENCE_JSD_TARGET_TYPE = "confluenceJSD";
    public static final String CONFLUENCE_AGILE_TARGET_TYPE = "confluenceAgile";

    public static final String LOCAL_TARGET_TYPE = "local";
    public static final String LOCAL_JSD_TARGET_TYPE = "jsd";

    public static final String LOCAL_AGILE_TARGET_TYPE = "agile";
    
    
    @Override
    public String createPluginModuleStructure(T dataPanel, int index) {
        // Issue tab modules take no index: they carry no weight, no location and no display
        // condition.
        if (isIssueTabPluginModule(dataPanel)) {
            return createIssueTabPluginModuleStructure(dataPanel);
        }
        return createWebPanelPluginModuleStructure(dataPanel, index);
    }
    
    protected String createWebPanelPluginModuleStructure(T dataPanel, int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("<web-panel key=\"").append(escapeAttribute(generateKey(dataPanel))).append("\" location=\"")
                .append(escapeAttribute(getLocation(dataPanel))).append("\"");
        // The weight is a plain number, so it is appended without escaping.
        sb.append(" weight=\"").append(getWeight(dataPanel, index)).append("\"");
        sb.append(" name=\"").append(escapeAttribute(getLabel(dataPanel))).append("\"");
        sb.append(">");
        // The context provider and the condition below receive the same two params, so both
        // resolve the same panel in the same context.
        sb.append("<context-provider class=\"").append(DataPanelContextProvider.class.getName()).append("\">");
        sb.append("<param name=\"").append(DATA_PANEL_ID_PARAM).append("\">").append(dataPanel.getId())
                .append("</param>");
        sb.append("<param name=\"").append(TARGET_TYPE_PARAM).append("\">").append(getTargetType(dataPanel))
                .append("</param>");
        sb.append("</context-provider>");


        sb.append("<condition class=\"").append(ShouldDisplayDataPanelCondition.class.getName()).append("\">");
        sb.append("<param name=\"").append(DATA_PANEL_ID_PARAM).append("\">").append(dataPanel.getId())
                .append("</param>");
        sb.append("<param name=\"").append(TARGET_TYPE_PARAM).append("\">").append(getTargetType(dataPanel))
                .append("</param>");

        sb.append("</condition>");

        // This is the same velocity template that the issue tab variant uses.
        sb.append(
                "<resource name=\"view\" type=\"velocity\" location=\"templates/webpanel/data-panel-issue-panel-content.vm\"/>");

        // Use the images/16x16exocet.png icon for the web panel.
        sb.append("<resource name=\"icon\" type=\"download\" location=\"images/16x16exocet.png\"/>");

        // The label inside element content is escaped too, because the title is free text that may
        // contain < or &.
        sb.append("<label>").append(escapeXML(getLabel(dataPanel))).append("</label>");
        sb.append("</web-panel>");

        return sb.toString();
    }

    /**
     * Escaping delegates to escapeXML, which also replaces both quote characters, so a quote
     * inside a title cannot end the attribute value.
     */
    protected String escapeAttribute(String value) {
        return escapeXML(value);
    }

    /**
     * For example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. A null value would throw on
     * replace, which is why getLabel turns a null title into an empty string.
     */
    protected String escapeXML(String value) {
        // Ampersands must be replaced first. Otherwise the entities added by the later
        // replacements would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        value = value.replace("&", "&amp;");
        value = value.replace("\"", "&quot;");
        value = value.replace("<", "&lt;");
        value = value.replace(">", "&gt;");
        value = value.replace("'", "&apos;");

        return value;
    }

    
    private String createIssueTabPluginModuleStructure(T dataPanel) {
        StringBuilder sb = new StringBuilder();
        sb.append("<issue-tabpanel key=\"").append(escapeAttribute(generateKey(dataPanel))).append("\"");
        sb.append(" name=\"").append(escapeAttribute(getLabel(dataPanel))).append("\"");
        sb.append(" class=\"").append(DataPanelIssueTabPanel.class.getName()).append("\">");

        /* Add parameters. */
        sb.append("<param name=\"").append(DATA_PANEL_ID_PARAM).append("\">").append(dataPanel.getId())
                .append("</param>");
        sb.append("<param name=\"").append(TARGET_TYPE_PARAM).append("\">").append(getTargetType(dataPanel))
                .append("</param>");

        sb.append(
                "<resource name=\"view\" type=\"velocity\" location=\"templates/webpanel/data-panel-issue-panel-content.vm\"/>");

        sb.append("<label>").append(escapeXML(getLabel(dataPanel))).append("</label>");
        // Declares that the tab supports loading through AJAX.
        sb.append("<supports-ajax-load>true</supports-ajax-load>");
        sb.append("</issue-tabpanel>");

        return sb.toString();
    }

    
    /**
     * A missing title gives an empty label, so the name attribute and the label element are still
     * written and escapeXML never receives null.
     */
    private String getLabel(DataPanel dataPanel) {
        if (dataPanel.getTitle() != null) {
            return dataPanel.getTitle();    
        }
        return "";
        
    }

    private String getLocation(DataPanel dataPanel) {
        // The agile context is checked before JSD here, while getTargetType checks JSD first. An
        // implementation reporting both flags would get the agile location with a JSD target type.
        if (isAgilePluginModuleContext()) {
            return AGILE_LOCATION;
        } else if (isJSDPluginModuleContext()) {
            // Any JSD location other than the footer falls back to the right column.
            switch (dataPanel.getLocationJSD()) {
                case JSD_RIGHT_COLUMN:
                    return JSD_LOCATION_RIGHT_COLUMN;
                case JSD_FOOTER:
                    return JSD_LOCATION_FOOTER;
                default:
                    return JSD_LOCATION_RIGHT_COLUMN;
            }
        } else {
            // Every location except ISSUE_VIEW_RIGHT, including ISSUE_VIEW_LEFT, maps to the left
            // context.
            switch (dataPanel.getLocation()) {
                    case ISSUE_VIEW_LEFT:
                        return DEFAULT_LOCATION;
                    case ISSUE_VIEW_RIGHT:
                        return RIGHT_LOCATION;
                    default:
                        return DEFAULT_LOCATION;
                }    
        }
        
    }

    private String getTargetType(DataPanel dataPanel) {
        // For example, a local panel in a JSD context gives "jsd", and any other panel type in an
        // agile context gives "confluenceAgile". With neither flag set, the result is "local" or
        // "confluence".
        if (dataPanel instanceof LocalJiraDataPanel) {
            if (isJSDPluginModuleContext()) {
                return LOCAL_JSD_TARGET_TYPE;
            } else if (isAgilePluginModuleContext()) {
                return LOCAL_AGILE_TARGET_TYPE;
            } else {
                return LOCAL_TARGET_TYPE;
            }
        } else {
            if (isJSDPluginModuleContext()) {
                return CONFLUENCE_JSD_TARGET_TYPE;
            } else if (isAgilePluginModuleContext()) {
                return CONFLUENCE_AGILE_TARGET_TYPE;
            } else {
               return CONFLUENCE_TARGET_TYPE;
            }
            
        }
    }

    /**
     * An identity comparison is enough because DataPanelLocation is an enum.
     */
    private boolean isIssueTabPluginModule(DataPanel dataPanel) {
        return dataPanel.getLocation() == DataPanelLocation.ISSUE_TAB;
    }

    private String getWeight(DataPanel dataPanel, int index) {

        // Only the index affects the weight: index 0 gives "400" and index 3 gives "403".
        return String.valueOf(DEFAULT_LOCATION_WEIGHT + index);

    }

    /**
     * Generates the key to use for a data panel plugin module.
     *
     * @param dataPanel
     *            The data panel object.
     * @return The key to use for a data panel plugin module.
     */
    protected abstract String generateKey(DataPanel dataPanel);
}
