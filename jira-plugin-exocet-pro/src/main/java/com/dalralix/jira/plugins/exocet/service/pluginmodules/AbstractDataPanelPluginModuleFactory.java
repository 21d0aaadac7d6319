/*
 * Builds the XML descriptor text for a dynamic plugin module that shows one data panel: an
 * issue-tabpanel when the panel's location is ISSUE_TAB, otherwise a web-panel. Subclasses supply
 * the module key and the JSD-context flag. The panel's location and that flag together decide the
 * web-panel location and the target type. Each module carries the panel id and target type as
 * params, and titles and keys are XML-escaped before they are inserted.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.webpanel.DataPanelContextProvider;
import com.dalralix.jira.plugins.exocet.webpanel.DataPanelIssueTabPanel;
import com.dalralix.jira.plugins.exocet.webpanel.conditions.ShouldDisplayDataPanelCondition;

public abstract class AbstractDataPanelPluginModuleFactory<T extends DataPanel> implements ExocetEntityPluginModuleFactory<T> {

    /**
     * Used for ISSUE_VIEW_LEFT and for any other non-tab location; RIGHT_LOCATION is used only for
     * ISSUE_VIEW_RIGHT.
     */
    public static final String DEFAULT_LOCATION = "atl.jira.view.issue.left.context";
    public static final String RIGHT_LOCATION = "atl.jira.view.issue.right.context";
    /**
     * In a JSD context this replaces whatever location the panel has configured.
     */
    public static final String JSD_LOCATION = "servicedesk.portal.request.panels";
    /**
     * Base for web-panel weights; the panel's index is added to it.
     */
    public static final int DEFAULT_LOCATION_WEIGHT = 400;

    public static final String DATA_PANEL_ID_PARAM = "dataPanelId";
    public static final String TARGET_TYPE_PARAM = "targetType";

    /**
     * The four target types cover each pairing of panel kind (local or not) with JSD context (yes
     * or no); see getTargetType.
     */
    public static final String CONFLUENCE_TARGET_TYPE = "confluence";
    public static final String CONFLUENCE_JSD_TARGET_TYPE = "confluenceJSD";
    public static final String LOCAL_TARGET_TYPE = "local";
    public static final String LOCAL_JSD_TARGET_TYPE = "jsd";



    /**
     * It's important that generated keys for the web panels are unique to each panel
     *
     * @param dataPanel
     * @return
     */
    protected abstract String generateKey(DataPanel dataPanel);

    /**
     * The index only affects web panels; issue tab modules have no weight and ignore it.
     */
    @Override
    public String createPluginModuleStructure(final T dataPanel, final int index) {
        if (isIssueTabPluginModule(dataPanel)) {
            return createIssueTabPluginModuleStructure(dataPanel);

        } else {
            return createWebPanelPluginModuleStructure(dataPanel, index);

        }
    }

    /**
     * The id and target type params are emitted twice, once for the context provider and once for
     * the display condition, so both receive the same panel identity.
     */
    private String createWebPanelPluginModuleStructure(final T dataPanel, final int index) {
        final StringBuilder sb = new StringBuilder();

        sb.append("<web-panel")
                .append(" key=\"")
                .append(escapeAttribute(generateKey(dataPanel)))
                .append("\"")
                .append(" location=\"")
                .append(escapeAttribute(getLocation(dataPanel)))
                .append("\"");

        sb.append(" weight=\"")
                .append(getWeight(dataPanel, index))
                .append("\"");

        sb.append(" name=\"")
                .append(escapeAttribute(getLabel(dataPanel)))
                .append("\"");

        sb.append(">");

        sb.append("<context-provider")
                .append(" class=\"")
                .append(DataPanelContextProvider.class.getName())
                .append("\">");
        // The id is appended without escaping.
        sb.append("<param name=\"")
                .append(DATA_PANEL_ID_PARAM)
                .append("\">")
                .append(dataPanel.getId())
                .append("</param>");
        sb.append("<param name=\"")
                .append(TARGET_TYPE_PARAM)
                .append("\">")
                .append(getTargetType(dataPanel))
                .append("</param>");
        sb.append("</context-provider>");

        sb.append("<condition")
                .append(" class=\"")
                .append(ShouldDisplayDataPanelCondition.class.getName())
                .append("\">");
        sb.append("<param name=\"")
                .append(DATA_PANEL_ID_PARAM)
                .append("\">")
                .append(dataPanel.getId())
                .append("</param>");
        sb.append("<param name=\"")
                .append(TARGET_TYPE_PARAM)
                .append("\">")
                .append(getTargetType(dataPanel))
                .append("</param>");
        sb.append("</condition>");

        // Web panels and issue tabs render through the same velocity template.
        sb.append("<resource name=\"view\" type=\"velocity\" location=\"templates/webpanel/data-panel-issue-panel-content.vm\"/>");

        sb.append("<label>");
                sb.append(escapeXML(getLabel(dataPanel)));
        sb.append("</label>");

        sb.append("</web-panel>");

        return sb.toString();
    }

    /**
     * Attribute values go through the same escaping as element text; subclasses may override this
     * hook.
     */
    protected String escapeAttribute(String content) {
        return escapeXML(content);
    }

    /**
     * Callers pass a key from generateKey or a label from getLabel, which turns a null title into
     * "", so content is not null on these paths.
     */
    protected String escapeXML(String content) {
        // "&" must go first; otherwise the entities added below would be escaped again. For
        // example, "a<b" would end up as "a&amp;lt;b" instead of "a&lt;b".
        content = content.replace("&", "&amp;");
        // Example: the title Tom's "A<B>" becomes Tom&apos;s &quot;A&lt;B&gt;&quot;, which is safe
        // both in an attribute and in element text.
        content = content.replace("\"", "&quot;");
        content = content.replace("<", "&lt;");
        content = content.replace(">", "&gt;");
        content = content.replace("'", "&apos;");

        return content;
    }

    /**
     * Unlike a web panel, the tab has no location, weight or condition, and its params sit
     * directly under the element for the tab panel class.
     */
    private String createIssueTabPluginModuleStructure(final T dataPanel) {
        final StringBuilder sb = new StringBuilder();

        sb.append("<issue-tabpanel")
                .append(" key=\"")
                .append(escapeAttribute(generateKey(dataPanel)))
                .append("\"");

        sb.append(" name=\"")
                .append(escapeAttribute(getLabel(dataPanel)))
                .append("\"");

        sb.append(" class=\"")
                .append(DataPanelIssueTabPanel.class.getName())
                .append("\">");

        sb.append("<param name=\"")
                .append(DATA_PANEL_ID_PARAM)
                .append("\">")
                .append(dataPanel.getId())
                .append("</param>");
        sb.append("<param name=\"")
                .append(TARGET_TYPE_PARAM)
                .append("\">")
                .append(getTargetType(dataPanel))
                .append("</param>");


        sb.append("<resource name=\"view\" type=\"velocity\" location=\"templates/webpanel/data-panel-issue-panel-content.vm\"/>");

        sb.append("<label>")
                .append(escapeXML(getLabel(dataPanel)))
                .append("</label>");

        sb.append("<supports-ajax-load>");
        sb.append("true");
        sb.append("</supports-ajax-load>");

        sb.append("</issue-tabpanel>");

        return sb.toString();
    }


    /**
     * A null title yields "", so the name attribute and label are empty rather than failing in
     * escapeXML.
     */
    private String getLabel(final DataPanel dataPanel) {
        if (dataPanel.getTitle() != null) {
            return dataPanel.getTitle();
        }
        return "";
    }

    /**
     * The JSD check runs first, so in a JSD context even an ISSUE_VIEW_RIGHT panel goes to the
     * portal request panels.
     */
    private String getLocation(final DataPanel dataPanel) {
        if(isJSDPluginModuleContext()){
            return JSD_LOCATION;
        }
        switch (dataPanel.getLocation()) {
            case ISSUE_VIEW_LEFT:
                return DEFAULT_LOCATION;

            case ISSUE_VIEW_RIGHT:
                return RIGHT_LOCATION;
            default:
                return DEFAULT_LOCATION;
        }
    }

    /**
     * Example: a LocalJiraDataPanel gives "jsd" in a JSD context and "local" otherwise; any other
     * DataPanel gives "confluenceJSD" or "confluence".
     */
    private String getTargetType(final DataPanel dataPanel){
        if(dataPanel instanceof LocalJiraDataPanel){
            if(isJSDPluginModuleContext()){
                return LOCAL_JSD_TARGET_TYPE;
            }
            return LOCAL_TARGET_TYPE;
        }
        if(isJSDPluginModuleContext()){
            return CONFLUENCE_JSD_TARGET_TYPE;
        }
        return CONFLUENCE_TARGET_TYPE;
    }

    private boolean isIssueTabPluginModule(final DataPanel dataPanel) {
        return dataPanel.getLocation() == DataPanelLocation.ISSUE_TAB;
    }

    /**
     * The weight keeps panels in index order: index 0 gives "400" and index 3 gives "403".
     */
    private String getWeight(final DataPanel dataPanel, final int index) {
        // weights are used to keep the order, here we can use the index
        return String.valueOf(DEFAULT_LOCATION_WEIGHT + index);
    }

}
