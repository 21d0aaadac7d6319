package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.builder.AtlassianEntityBuilderFactory;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraInwardOutwardLinkEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira.JiraLinkTypeEntity;
import com.dalralix.jira.plugins.exocet.service.software.SoftwareAccessService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the link-type choices shown in forms and converts between form values and link ids and
 * directions. A form value has the shape "<id>_INWARD" or "<id>_OUTWARD": getLinkTypeFormId
 * composes it, and the parse methods split it at the first underscore. The list builders read the
 * link types from IssueLinkTypeManager and add one group per non-system type. Depending on flags
 * they add subtask groups and an epic group. removeOptionGroups flattens the groups into a plain
 * list of entries.
 */
@Component
public class ExocetLinkFormService {

    private final SoftwareAccessService softwareAccessService;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public ExocetLinkFormService(SoftwareAccessService softwareAccessService, IssueLinkTypeManager issueLinkTypeManager, @ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        this.softwareAccessService = softwareAccessService;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    /**
     * Parses the id before the first underscore. "10000_INWARD" gives 10000, while "abc_INWARD",
     * "_INWARD" and "10000" give none. A null argument throws NullPointerException.
     */
    public Option<Long> getLinkIdFromFormValue(String selectedLinkFormValue) {
        int index = selectedLinkFormValue.indexOf('_');

        if (index == -1) {
            return Option.none();
        }
        try {
            return Option.some(Long.valueOf(selectedLinkFormValue.substring(0, index)));
        } catch (NumberFormatException e) {
            return Option.none();
        }
    }


    /**
     * Parses the text after the first underscore as a LinkDirection constant name, which must
     * match exactly, including case. "10000_INWARD" gives INWARD, while "10000_inward" and
     * "10000_" give none.
     */
    public Option<LinkDirection> getLinkDirectionFromFormValue(String selectedLinkFormValue) {
        int index = selectedLinkFormValue.indexOf('_');

        if (index == -1) {
            return Option.none();
        }
        try {
            return Option.some(LinkDirection.valueOf(selectedLinkFormValue.substring(index + 1)));
        } catch (IllegalArgumentException e) {
            return Option.none();
        }
    }


    /**
     * Long.valueOf throws NumberFormatException for a bad or null id. An unknown direction name
     * makes LinkDirection.valueOf throw IllegalArgumentException, and a null one throws
     * NullPointerException; neither is caught here.
     */
    public String getLinkTypeFormId(String linkId, String linkDirection) throws NumberFormatException {
        return getLinkTypeFormId(Long.valueOf(linkId), LinkDirection.valueOf(linkDirection));
    }

    /**
     * A null id gives an empty string. Any direction other than INWARD, including null, gives the
     * OUTWARD suffix, so 42 with INWARD gives "42_INWARD", which the two parse methods split back
     * into 42 and INWARD.
     */
    public String getLinkTypeFormId(Long linkId, LinkDirection linkDirection) {
        if (linkId == null) {
            return "";
        }
        if (linkDirection == LinkDirection.INWARD) {
            return String.valueOf(linkId) + "_INWARD";
        } else {
            return String.valueOf(linkId) + "_OUTWARD";
        }
    }

    /**
     * OUTWARD maps to Direction.OUT and every other parsed constant maps to Direction.IN. An
     * unparsable value gives none.
     */
    public Option<Direction> getLinkTypeDirection(String linkTypeForm) {
        Option<LinkDirection> linkDirectionOption = getLinkDirectionFromFormValue(linkTypeForm);
        if (linkDirectionOption.isEmpty()) {
            return Option.none();
        } else {
            return linkDirectionOption.get() == LinkDirection.OUTWARD ? Option.some(Direction.OUT) : Option.some(Direction.IN);
        }
    }


    /**
     * Returns only the groups for non-system link types, with no subtask or epic entries.
     */
    public List<JiraLinkTypeEntity> getLinkTypes() {
        return getAllInwardOutwardLinks(false, false, false);
    }

    /**
     * The epic group is added only when Jira Software is active. Because removeHasEpicLink is
     * passed as true, that group carries only its outward entry.
     */
    public List<JiraLinkTypeEntity> getLinkTypesIncludeHasEpicLink() {
        return getAllInwardOutwardLinks(false, softwareAccessService.isJiraSoftwareActive(), true);
    }

    public List<AtlassianEntity> getLinkTypesIncludeHasEpicLinkWithoutGroupOptions() {
        return removeOptionGroups(getLinkTypesIncludeHasEpicLink());
    }

    public List<AtlassianEntity> getLinkTypesWithoutGroupOptions() {
        return removeOptionGroups(getLinkTypes());
    }

    /**
     * Keeps group order and entry order but drops the group-level data, such as group name and
     * epic flag, so the result holds only the inward and outward entries.
     */
    private List<AtlassianEntity> removeOptionGroups(List<JiraLinkTypeEntity> jiraLinkTypeEntities) {
        final List<AtlassianEntity> result = Lists.newArrayList();
        jiraLinkTypeEntities.forEach(
                jiraLinkTypeEntity -> jiraLinkTypeEntity.getInwardOutwardLinks().forEach(
                        jiraInwardOutwardLinkEntity -> result.add(jiraInwardOutwardLinkEntity)
                )
        );
        return result;
    }

    /**
     * Adds the subtask groups after the regular groups, with no epic group.
     */
    public List<JiraLinkTypeEntity> getLinksIncludeSubtask() {
        return getAllInwardOutwardLinks(true, false, false);
    }

    /**
     * Adds subtask groups and, when Jira Software is active, the epic group with both its inward
     * and outward entries.
     */
    public List<JiraLinkTypeEntity> getLinkTypesIncludeSubtaskAndEpic() {
        return getAllInwardOutwardLinks(true, softwareAccessService.isJiraSoftwareActive(), false);
    }

    /**
     * Labels are resolved through the current user's i18n helper, so they follow the logged-in
     * user's language.
     */
    private String getText(String i18nKey) {
        return jiraAuthenticationContext.getI18nHelper().getText(i18nKey);
    }

    /**
     * One group per link type, named after it. It holds an inward entry and then an outward entry;
     * both share the type id and differ in label, direction and composite form id.
     */
    private JiraLinkTypeEntity buildJiraLinkType(IssueLinkType issueLinkType) {
        final Long issueLinkTypeId = issueLinkType.getId();
        final JiraLinkTypeEntity jiraLinkTypeEntity = new JiraLinkTypeEntity(String.valueOf(issueLinkTypeId), issueLinkType.getName());

        final JiraInwardOutwardLinkEntity inwardLink = AtlassianEntityBuilderFactory
                .newJiraLinkEntityBuilder()
                .withId(String.valueOf(issueLinkTypeId))
                .withLabel(issueLinkType.getInward())
                .withDirection(LinkDirection.INWARD.name())
                .withCompositeId(getLinkTypeFormId(issueLinkTypeId, LinkDirection.INWARD))
                .build();

        final JiraInwardOutwardLinkEntity outwardLink = AtlassianEntityBuilderFactory
                .newJiraLinkEntityBuilder()
                .withId(String.valueOf(issueLinkTypeId))
                .withLabel(issueLinkType.getOutward())
                .withDirection(LinkDirection.OUTWARD.name())
                .withCompositeId(getLinkTypeFormId(issueLinkTypeId, LinkDirection.OUTWARD))
                .build();
        jiraLinkTypeEntity.addInwardOutwardLink(inwardLink, outwardLink);

        return jiraLinkTypeEntity;
    }

    /**
     * Like the regular group, but the group title and the entry labels come from i18n keys instead
     * of the link type's own names, and both entries are flagged as subtask.
     */
    private JiraLinkTypeEntity buildJiraSubtaskLinkType(IssueLinkType issueLinkType) {
        final Long issueLinkTypeId = issueLinkType.getId();
        final JiraLinkTypeEntity jiraLinkTypeEntity = new JiraLinkTypeEntity(String.valueOf(issueLinkTypeId), getText("exocet.admin.synchronisations.edit.link.subtasks.title"));
        final JiraInwardOutwardLinkEntity inwardLink = AtlassianEntityBuilderFactory
                .newJiraLinkEntityBuilder()
                .withId(String.valueOf(issueLinkTypeId))
                .withLabel(getText("exocet.admin.synchronisations.edit.link.subtask.inward"))
                .withDirection(LinkDirection.INWARD.name())
                .withCompositeId(getLinkTypeFormId(issueLinkTypeId, LinkDirection.INWARD))
                .isSubtask(true)
                .build();
        final JiraInwardOutwardLinkEntity outwardLink = AtlassianEntityBuilderFactory
                .newJiraLinkEntityBuilder()
                .withId(String.valueOf(issueLinkTypeId))
                .withLabel(getText("exocet.admin.synchronisations.edit.link.subtask.outward"))
                .withDirection(LinkDirection.OUTWARD.name())
                .withCompositeId(getLinkTypeFormId(issueLinkTypeId, LinkDirection.OUTWARD))
                .isSubtask(true)
                .build();
        jiraLinkTypeEntity.addInwardOutwardLink(inwardLink, outwardLink);

        return jiraLinkTypeEntity;
    }

    /**
     * The group and its entries are flagged as epic. The inward entry is added only when
     * removeHasEpicLink is false; the outward entry is always added, and it comes last.
     */
    private JiraLinkTypeEntity buildJiraEpicLinkType(IssueLinkType issueLinkType, boolean removeHasEpicLink) {
        final Long issueLinkTypeId = issueLinkType.getId();
        final JiraLinkTypeEntity jiraLinkTypeEntity = new JiraLinkTypeEntity(String.valueOf(issueLinkTypeId), issueLinkType.getName());
        jiraLinkTypeEntity.setEpic(true);
        if (!removeHasEpicLink) {
            final JiraInwardOutwardLinkEntity inwardLink = AtlassianEntityBuilderFactory
                    .newJiraLinkEntityBuilder()
                    .withId(String.valueOf(issueLinkTypeId))
                    .withLabel(issueLinkType.getInward())
                    .withDirection(LinkDirection.INWARD.name())
                    .withCompositeId(getLinkTypeFormId(issueLinkTypeId, LinkDirection.INWARD))
                    .isEpic(true)
                    .build();
            jiraLinkTypeEntity.addInwardOutwardLink(inwardLink);
        }
        final JiraInwardOutwardLinkEntity outwardLink = AtlassianEntityBuilderFactory
                .newJiraLinkEntityBuilder()
                .withId(String.valueOf(issueLinkTypeId))
                .withLabel(issueLinkType.getOutward())
                .withDirection(LinkDirection.OUTWARD.name())
                .withCompositeId(getLinkTypeFormId(issueLinkTypeId, LinkDirection.OUTWARD))
                .isEpic(true)
                .build();
        jiraLinkTypeEntity.addInwardOutwardLink(outwardLink);
        return jiraLinkTypeEntity;
    }

    /**
     * The result is ordered as regular groups, then subtask groups, then the epic group. A null or
     * empty type collection returns an immutable empty list and skips the epic lookup as well.
     */
    private List<JiraLinkTypeEntity> getAllInwardOutwardLinks(boolean includeSubtask, boolean includeEpic, boolean removeHasEpicLink) {
        final Collection<IssueLinkType> issueLinkTypes = issueLinkTypeManager.getIssueLinkTypes(false);
        if (issueLinkTypes != null && !issueLinkTypes.isEmpty()) {
            final List<JiraLinkTypeEntity> issueLinks = Lists.newArrayList();

            // System link types are excluded from the regular groups.
            issueLinkTypes
                    .stream()
                    .filter(issueLinkType -> !issueLinkType.isSystemLinkType())
                    .forEach(
                            (IssueLinkType issueLinkType) -> issueLinks.add(buildJiraLinkType(issueLinkType))
                    );

            // Subtask groups are drawn from the same collection, so this pass depends on it
            // containing the subtask link types.
            if (includeSubtask) {
                issueLinkTypes
                        .stream()
                        .filter(IssueLinkType::isSubTaskLinkType)
                        .forEach(
                                (IssueLinkType issueLinkType) -> issueLinks.add(buildJiraSubtaskLinkType(issueLinkType))
                        );
            }

            // The epic link type is fetched from SoftwareAccessService rather than from the
            // manager's collection, and is skipped when that lookup returns null.
            if (includeEpic) {
                final IssueLinkType epicIssueLinkType = softwareAccessService.getEpicIssueLinkType();
                if (epicIssueLinkType != null) {
                    issueLinks.add(buildJiraEpicLinkType(epicIssueLinkType, removeHasEpicLink));
                }
            }
            return issueLinks;
        } else {
            return Collections.emptyList();
        }
    }
}
