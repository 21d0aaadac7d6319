/*
 * Issue type model that adds no members to those it inherits from JiraContent.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod;

public class JiraIssueType extends JiraContent {

}
