package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.project.Project;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.SelectOption;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;

import java.util.Date;
import java.util.List;

/**
 * This service provides access to the target Jira to get the "level 1" objects (Field, etc.) needed by advanced
 * target fields.
 */
public interface ExocetFieldUtilities {

    /**
     * Formats a date in the format expected by the target Jira.
     *
     * @param date
     *         The date to format.
     * @return The formatted date.
     */
    String formatDatePicker(Date date);

    /**
     * Formats a date and time in the date-time picker format expected by the target Jira.
     *
     * @param date
     *         The date to format.
     * @return The formatted date and time.
     */
    String formatDateTimePicker(Date date);

    /**
     * Retrieves the target Jira {@link IssueSecurityLevel} object corresponding to the specified id.
     *
     * @param id
     *         The id of the {@link IssueSecurityLevel} to find.
     * @return The target Jira {@link IssueSecurityLevel} object corresponding to the specified id.
     */
    IssueSecurityLevel getSecurityLevelById(Long id);

    /**
     * Retrieves the {@link Field} object corresponding to the specified id.
     *
     * @param fieldId
     *         The id of the {@link Field} to find.
     * @return The target Jira {@link Field} object corresponding to the specified id.
     */
    Field getField(String fieldId);

    /**
     * Retrieves the target Jira {@link Project} object corresponding to the specified id.
     *
     * @param id
     *         The id of the {@link Project} to find.
     * @return The target Jira {@link Project} object corresponding to the specified id.
     */
    Project getProjectById(Long id);

    /**
     * Finds an option of a custom field having the specified value.
     *
     * @param fieldId
     *         The id of the custom field to search the option in.
     * @param name
     *         The value of the option to match.
     * @param issue
     *         Optional issue target (to provide the context)
     * @return The option with the specified value in the specified custom field.
     */
    Option<SelectOption> findRootOptionByName(String fieldId, String name, Issue issue);

    /**
     * Finds the child option with the specified value, among all the child options of the specified parent option
     * of a multi level select field.
     *
     * @param parentValue
     *         The parent option to search the child within.
     * @param name
     *         The value of the child to match.
     * @param fieldId
     *         The id of the custom field (required to find the field associated to the cascading select)
     * @param issue
     *         Optional issue target (to provide the context)
     * @return The option with the specified value in the specified custom field.
     */
    Option<SelectOption> findChildOptionByName(SelectOption parentValue, String name, String fieldId, Issue issue);

    /**
     * Retrieves the option of the specified custom field whose id is the one provided.
     *
     * @param id
     *         The id of the option.
     * @param fieldId
     *         The id of the custom field the option must belong to.
     * @param issue
     *         Optional issue target (to provide the context)
     * @return Optional value of the option with the specified id in the specified custom field (or none if no such
     * option exist).
     */
    Option<SelectOption> findOptionById(Long id, String fieldId, Issue issue);

    /**
     * Retrieves the IssueSecurityLevel with the specified name.
     *
     * @param name
     *         The name of the security level to match.
     * @param issue
     *         Optional issue target (to provide the context)
     * @return The optional security level with the specified name.
     */
    Option<IssueSecurityLevel> findSecurityLevelByName(String name, Issue issue);

    /**
     * Retrieves all the options of the specified custom field on the specified issue.
     *
     * @param issue
     *         The issue we are updating.
     * @param fieldId
     *         The id of the select list custom field value holder whose options must be retrieved.
     * @return The options of the custom field.
     */
    List<SelectOption> getCustomFieldOptions(Issue issue, String fieldId);

    /**
     * Returns all the Scoring custom fields
     *
     * @return list containing all the scoring custom fields.
     */
    List<CustomField> getScoringCustomfields();

    /**
     * Determines if the target is a Jira 7 or a higher version.
     *
     * @return true if the target is a Jira 7 or a higher version, else false
     */
    boolean isJira7OrHigher();

    /**
     * Determines if a field is a WIKI field.
     *
     * @param issue
     *         Optional issue target (to provide the context)
     * @param fieldId
     *         The id of the field.
     * @return true if the field is a WIKI field, else false
     */
    boolean isWikiField(Issue issue, String fieldId);

    /**
     * @return the log consumer service
     */
    public LogConsumerService getLogConsumerService();

    /**
     * @return the service desk access service
     */
    public ServiceDeskAccessService getServiceDeskAccessService();


    /**
     * @return the NFeed accessor service
     */
    public NFeedAccessorService getServiceNFeedAccessorService();
}
