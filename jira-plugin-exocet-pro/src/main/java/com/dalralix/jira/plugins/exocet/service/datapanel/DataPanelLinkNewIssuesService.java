package com.dalralix.jira.plugins.exocet.service.datapanel;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks used before offering to link new issues from a Jira data panel.
 */
@Component
public class DataPanelLinkNewIssuesService {

    //
    // Members.
    //

    private final IssueLinkTypeManager issueLinkTypeManager;
    private final PermissionManager permissionManager;

    //
    // Constructors.
    //

    @Autowired
    public DataPanelLinkNewIssuesService(@ComponentImport IssueLinkTypeManager issueLinkTypeManager, @ComponentImport  PermissionManager permissionManager)
    {
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.permissionManager = permissionManager;
    }

    /**
     * returns true if the selected link types contain no link type other than sub-task or epic links
     *
     * @param dataPanel Datapanel whose link type selector is checked.
     * @return true if no selected link type is a known link type other than sub-task or epic, false if none is selected
     */
    public boolean hasOnlySubtasksOrEpicLinkType(LocalJiraDataPanel dataPanel) {
        List<LinkType> linkTypes = dataPanel.getLinkTypeSelector();

        // An empty selector returns false even though it stands for all link types.
        if (linkTypes == null || linkTypes.isEmpty()) {
            return false;
        }

        List<LinkType> allLinksExceptSubtasksAndEpic = linkTypes.stream()
                .filter(linkType -> {
                    // A link id that is not a number throws NumberFormatException out of this
                    // method.
                    Long linkTypeId = Long.parseLong(linkType.getLinkId());
                    IssueLinkType issueLinkType = issueLinkTypeManager.getIssueLinkType(linkTypeId);

                    // Unknown link types are dropped like sub-task and epic ones, so a selector
                    // holding only unknown ids returns true.
                    if (issueLinkType == null) {
                        return false;
                    }

                    // The epic link is recognised by its exact name, not by id.
                    return !(issueLinkType.isSubTaskLinkType() || Constants.EPIC_STORY_LINK_NAME.equals(issueLinkType.getName()));
                })
                .collect(Collectors.toList());

        return allLinksExceptSubtasksAndEpic.isEmpty();
    }

    public boolean hasUserLinkPermission(ApplicationUser user, Issue issue){
        // A missing user never has the permission, and the permission manager is not called.
        if(null == user) {
            return false;
        }
        // 21: legacy id of the "link issues" permission
        return this.permissionManager.hasPermission(21, issue, user);
    }

}
