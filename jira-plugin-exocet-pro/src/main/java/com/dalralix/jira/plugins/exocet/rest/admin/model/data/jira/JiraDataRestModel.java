/*
 * Carries, in one object, the lookup data for an admin REST response: lists of projects, issue
 * types, link types, users, groups, fields, roles, permissions and locales. It also holds maps
 * from String keys to entity lists for the remote variants. Every field starts null and is filled
 * only through its setter. Getters and setters pass the stored reference, so callers share the
 * same collections. The @XmlElement names on the fields, not the Java field or accessor names,
 * decide the element names in the serialized output.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JiraDataRestModel
{
    /**
     * An unset list stays null rather than empty, so readers of any of these fields must allow for
     * null.
     */
    @XmlElement (name = "projects")
    private List<AtlassianEntity> projects;

    /**
     * Remote counterpart of projects, keyed by a String that this class never reads or checks;
     * each value has the same shape as the projects list.
     */
    @XmlElement (name = "remoteProjects")
    private Map<String, List<AtlassianEntity>> remoteProjects;

    @XmlElement (name = "issuetypes")
    private List<AtlassianEntity> issuetypes;

    /**
     * The element name is spelled remoteIssuesTypes, unlike issuetypes. Clients match that exact
     * spelling, and renaming the Java field alone would not change it.
     */
    @XmlElement (name = "remoteIssuesTypes")
    private Map<String, List<AtlassianEntity>> remoteIssuesTypes;

    /**
     * All three link lists hold JiraLinkTypeEntity groups, each carrying its own inward and
     * outward entries. Nothing here filters them, so whatever code sets each list decides which
     * links it contains.
     */
    @XmlElement (name = "inwardOutwardLinks")
    private List<JiraLinkTypeEntity> inwardOutwardLinks;

    @XmlElement (name = "inwardOutwardIncludeSubtaskLinks")
    private List<JiraLinkTypeEntity> inwardOutwardIncludeSubtaskLinks;

    @XmlElement (name = "inwardOutwardIncludeSubtaskAndEpicLinks")
    private List<JiraLinkTypeEntity> inwardOutwardIncludeSubtaskAndEpicLinks;

    @XmlElement (name = "watchers")
    private List<AtlassianEntity> watchers;

    @XmlElement (name = "locales")
    private List<AtlassianEntity> locales;

    @XmlElement (name = "projectRoles")
    private List<AtlassianEntity> projectRoles;

    /**
     * Custom-field lists are typed as plain AtlassianEntity. Subclasses such as JiraFieldEntity
     * can be stored in them but are read back only through the base type.
     */
    @XmlElement (name = "userCustomFields")
    private List<AtlassianEntity> userCustomFields;

    @XmlElement (name = "groupCustomFields")
    private List<AtlassianEntity> groupCustomFields;

    @XmlElement (name = "scoringFields")
    private List<AtlassianEntity> scoringFields;

    @XmlElement (name = "users")
    private List<AtlassianEntity> users;

    @XmlElement (name = "groups")
    private List<AtlassianEntity> groups;

    @XmlElement (name = "sourceFields")
    private List<AtlassianEntity> sourceFields;

    @XmlElement (name = "targetFields")
    private List<AtlassianEntity> targetFields;

    @XmlElement (name = "issueFields")
    private List<AtlassianEntity> issueFields;

    /**
     * Same String-keyed map shape as remoteProjects, here with issue fields as the values.
     */
    @XmlElement (name = "remoteIssueFields")
    private Map<String, List<AtlassianEntity>> remoteIssueFields;

    @XmlElement (name = "permissions")
    private List<AtlassianEntity> permissions;

    /**
     * The only single-valued entry: one entity rather than a list, null until setUserLocale is
     * called.
     */
    @XmlElement (name = "userLocale")
    private AtlassianEntity userLocale;


    public List<AtlassianEntity> getProjects()
    {
        return projects;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * model.
     */
    public void setProjects(List<AtlassianEntity> projects)
    {
        this.projects = projects;
    }

    public List<AtlassianEntity> getIssuetypes()
    {
        return issuetypes;
    }

    public void setIssuetypes(List<AtlassianEntity> issuetypes)
    {
        this.issuetypes = issuetypes;
    }

    public List<JiraLinkTypeEntity> getInwardOutwardLinks()
    {
        return inwardOutwardLinks;
    }

    public void setInwardOutwardLinks(
            List<JiraLinkTypeEntity> inwardOutwardLinks)
    {
        this.inwardOutwardLinks = inwardOutwardLinks;
    }

    public List<JiraLinkTypeEntity> getInwardOutwardIncludeSubtaskLinks()
    {
        return inwardOutwardIncludeSubtaskLinks;
    }

    /**
     * This setter sits between the subtask getter and setter; accessors pair with fields by name,
     * not by position in the file.
     */
    public void setInwardOutwardIncludeSubtaskAndEpicLinks(List<JiraLinkTypeEntity> inwardOutwardIncludeSubtaskAndEpicLinks) {
        this.inwardOutwardIncludeSubtaskAndEpicLinks = inwardOutwardIncludeSubtaskAndEpicLinks;
    }

    public List<JiraLinkTypeEntity> getInwardOutwardIncludeSubtaskAndEpicLinks() {
        return inwardOutwardIncludeSubtaskAndEpicLinks;
    }
    
    public void setInwardOutwardIncludeSubtaskLinks(List<JiraLinkTypeEntity> inwardOutwardIncludeSubtaskLinks)
    {
        this.inwardOutwardIncludeSubtaskLinks = inwardOutwardIncludeSubtaskLinks;
    }

    public List<AtlassianEntity> getWatchers()
    {
        return watchers;
    }

    public void setWatchers(List<AtlassianEntity> watchers)
    {
        this.watchers = watchers;
    }

    public List<AtlassianEntity> getGroupCustomFields()
    {
        return groupCustomFields;
    }

    public void setGroupCustomFields(List<AtlassianEntity> groupCustomFields)
    {
        this.groupCustomFields = groupCustomFields;
    }

    public List<AtlassianEntity> getScoringFields()
    {
        return scoringFields;
    }

    public void setScoringFields(List<AtlassianEntity> scoringFields)
    {
        this.scoringFields = scoringFields;
    }

    public List<AtlassianEntity> getProjectRoles()
    {
        return projectRoles;
    }

    public void setProjectRoles(List<AtlassianEntity> projectRoles)
    {
        this.projectRoles = projectRoles;
    }

    public List<AtlassianEntity> getUserCustomFields()
    {
        return userCustomFields;
    }

    public void setUserCustomFields(List<AtlassianEntity> userCustomFields)
    {
        this.userCustomFields = userCustomFields;
    }

    public List<AtlassianEntity> getUsers()
    {
        return users;
    }

    public void setUsers(List<AtlassianEntity> users)
    {
        this.users = users;
    }

    public List<AtlassianEntity> getLocales()
    {
        return locales;
    }

    public void setLocales(List<AtlassianEntity> locales)
    {
        this.locales = locales;
    }

    public List<AtlassianEntity> getGroups()
    {
        return groups;
    }

    public void setGroups(List<AtlassianEntity> groups)
    {
        this.groups = groups;
    }

    public List<AtlassianEntity> getSourceFields()
    {
        return sourceFields;
    }

    public void setSourceFields(List<AtlassianEntity> sourceFields)
    {
        this.sourceFields = sourceFields;
    }

    public List<AtlassianEntity> getTargetFields()
    {
        return targetFields;
    }

    public void setTargetFields(List<AtlassianEntity> targetFields)
    {
        this.targetFields = targetFields;
    }

    public List<AtlassianEntity> getIssueFields()
    {
        return issueFields;
    }

    public void setIssueFields(List<AtlassianEntity> issueFields)
    {
        this.issueFields = issueFields;
    }

    public List<AtlassianEntity> getPermissions()
    {
        return permissions;
    }

    public void setPermissions(List<AtlassianEntity> permissions)
    {
        this.permissions = permissions;
    }

    public AtlassianEntity getUserLocale()
    {
        return userLocale;
    }

    public void setUserLocale(AtlassianEntity userLocale)
    {
        this.userLocale = userLocale;
    }

    /**
     * Returns the map itself; its keys and lists are whatever the last setRemoteProjects call
     * supplied.
     */
    public Map<String, List<AtlassianEntity>> getRemoteProjects()
    {
        return remoteProjects;
    }

    public void setRemoteProjects(Map<String, List<AtlassianEntity>> remoteProjects)
    {
        this.remoteProjects = remoteProjects;
    }

    public Map<String, List<AtlassianEntity>> getRemoteIssuesTypes()
    {
        return remoteIssuesTypes;
    }

    public void setRemoteIssuesTypes(Map<String, List<AtlassianEntity>> remoteIssuesTypes)
    {
        this.remoteIssuesTypes = remoteIssuesTypes;
    }

    public Map<String, List<AtlassianEntity>> getRemoteIssueFields()
    {
        return remoteIssueFields;
    }

    public void setRemoteIssueFields(Map<String, List<AtlassianEntity>> remoteIssueFields)
    {
        this.remoteIssueFields = remoteIssueFields;
    }
}
