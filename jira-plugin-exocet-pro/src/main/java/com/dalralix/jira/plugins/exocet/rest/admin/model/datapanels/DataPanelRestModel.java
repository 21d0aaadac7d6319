/*
 * Holds the full settings of one data panel as exchanged by the admin REST layer. These are two
 * JQL strings, a title, placement and visibility flags, and nested lists of columns, scores, link
 * type filters and operation ids. Fields bind to elements by their @XmlElement names. The four
 * list getters each replace a null list with a new empty one and keep it, so callers can read or
 * append without a null check. Scalar fields are returned exactly as stored.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.RestModelWithLabels;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataPanelRestModel extends RestModelWithLabels
{
    /**
     * Stored and returned untouched. This class neither parses nor validates the query, so an
     * empty or malformed string passes straight through to whoever reads it.
     */
    @XmlElement(name = "jqlDisplayCriteria")
    private String jqlDisplayCriteria;

    @XmlElement(name = "jqlIssueSelector")
    private String jqlIssueSelector;

    @XmlElement(name = "title")
    private String title;

    /**
     * location and locationJSD are independent strings. Nothing here requires either one to be set
     * when showInIssue or showInJSD is true.
     */
    @XmlElement(name = "location")
    private String location;

    @XmlElement(name = "locationJSD")
    private String locationJSD;

    @XmlElement(name = "showInIssue")
    private boolean showInIssue;

    @XmlElement(name = "showInJSD")
    private boolean showInJSD;

    @XmlElement(name = "showInAgile")
    private boolean showInAgile;

    @XmlElement(name = "showLinkNewIssues")
    private boolean showLinkNewIssues;

    @XmlElement(name = "actionLabel")
    private String actionLabel;

    @XmlElement(name = "emptyPanelText")
    private String emptyPanelText;

    /**
     * JAXB writes list elements in sequence, so column order here is the order they are serialized
     * and read back in.
     */
    @XmlElement(name = "columns")
    private List<DataPanelColumnRestModel> columns;

    @XmlElement(name = "showHeaders")
    private boolean showHeaders;
    
    @XmlElement(name = "operationsId")
    private List<Integer> operationsId;

    @XmlElement(name = "scores")
    private List<DataPanelScoreRestModel> scores;

    @XmlElement(name = "linkTypeSelector")
    private List<LinkTypeRestModel> linkTypeSelector;

    @XmlElement(name = "hideLinkedIssues")
    private boolean hideLinkedIssues;
    
    @XmlElement(name = "hideSubTasks")
    private boolean hideSubTasks;

    @XmlElement(name = "hideIssuesInEpic")
    private boolean hideIssuesInEpic;

    public void setJqlDisplayCriteria(String jqlDisplayCriteria)
    {
        this.jqlDisplayCriteria = jqlDisplayCriteria;
    }

    public String getJqlDisplayCriteria()
    {
        return jqlDisplayCriteria;
    }

    public void setJqlIssueSelector(String jqlIssueSelector)
    {
        this.jqlIssueSelector = jqlIssueSelector;
    }

    public String getJqlIssueSelector()
    {
        return jqlIssueSelector;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Lazily replaces a null list with a new empty ArrayList and keeps it. A second call therefore
     * returns the same instance, and items added through it stay in the model. Example: after
     * setColumns(null), getColumns().add(c) leaves a one-element list in the field.
     */
    public List<DataPanelColumnRestModel> getColumns()
    {
        if (columns == null)
        {
            columns = Lists.newArrayList();
        }
        return columns;
    }

    /**
     * Stores the caller's list reference as is, not a copy, so later changes to that list show
     * through this model. Null is accepted and becomes an empty list on the next get.
     */
    public void setColumns(List<DataPanelColumnRestModel> columns)
    {
        this.columns = columns;
    }

    /**
     * Follows the same lazy empty-list rule as getColumns.
     */
    public List<DataPanelScoreRestModel> getScores()
    {
        if (scores == null)
        {
            scores = Lists.newArrayList();
        }

        return scores;
    }

    public void setScores(List<DataPanelScoreRestModel> scores)
    {
        this.scores = scores;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public boolean isShowInJSD()
    {
        return showInJSD;
    }

    public void setShowInJSD(boolean showInJSD)
    {
        this.showInJSD = showInJSD;
    }

    public boolean isShowHeaders()
    {
        return showHeaders;
    }

    public void setShowHeaders(boolean showHeaders)
    {
        this.showHeaders = showHeaders;
    }

    /**
     * Follows the same lazy rule. When no link types were received, a reader sees an empty
     * selector list rather than null.
     */
    public List<LinkTypeRestModel> getLinkTypeSelector()
    {
        if (linkTypeSelector == null)
        {
            linkTypeSelector = Lists.newArrayList();
        }
        return linkTypeSelector;
    }

    public void setLinkTypeSelector(List<LinkTypeRestModel> linkTypeSelector)
    {
        this.linkTypeSelector = linkTypeSelector;
    }

    public boolean isShowInIssue()
    {
        return showInIssue;
    }

    public void setShowInIssue(boolean showInIssue)
    {
        this.showInIssue = showInIssue;
    }

    public boolean isShowInAgile()
    {
        return showInAgile;
    }

    public void setShowInAgile(boolean showInAgile)
    {
        this.showInAgile = showInAgile;
    }

    public boolean isShowLinkNewIssues()
    {
        return showLinkNewIssues;
    }

    public void setShowLinkNewIssues(boolean showLinkNewIssues)
    {
        this.showLinkNewIssues = showLinkNewIssues;
    }

    public String getActionLabel()
    {
        return actionLabel;
    }

    public void setActionLabel(String actionLabel)
    {
        this.actionLabel = actionLabel;
    }

    public String getEmptyPanelText()
    {
        return emptyPanelText;
    }

    public void setEmptyPanelText(String emptyPanelText)
    {
        this.emptyPanelText = emptyPanelText;
    }

    public String getLocationJSD()
    {
        return locationJSD;
    }

    public void setLocationJSD(String locationJSD)
    {
        this.locationJSD = locationJSD;
    }

    /**
     * hideLinkedIssues, hideSubTasks and hideIssuesInEpic are separate flags, each false unless
     * set. All three can be on at once.
     */
    public boolean isHideLinkedIssues ()
    {
        return hideLinkedIssues;
    }

    public void setHideLinkedIssues(boolean hideLinkedIssues)
    {
        this.hideLinkedIssues = hideLinkedIssues;
    }

    public boolean isHideSubTasks()
    {
        return hideSubTasks;
    }

    public void setHideSubTasks(boolean hideSubTasks)
    {
        this.hideSubTasks = hideSubTasks;
    }

    public boolean isHideIssuesInEpic()
    {
        return hideIssuesInEpic;
    }

    public void setHideIssuesInEpic(boolean hideIssuesInEpic)
    {
        this.hideIssuesInEpic = hideIssuesInEpic;
    }


    /**
     * Also lazily creates and keeps an empty list. An absent operationsId element therefore reads
     * as no operations rather than null.
     */
    public List<Integer> getOperationsId()
    {
        if (operationsId == null)
        {
            operationsId = Lists.newArrayList();
        }

        return operationsId;
    }

    public void setOperationsId(List<Integer> operationsId)
    {
        this.operationsId = operationsId;
    }
    
}
