package com.atlassian.jira.issue.link;

/**
 * Stand-in for the direction of a link seen from an issue: OUT when the issue is the link's source,
 * IN when it is the destination.
 */
public enum Direction {
    IN,
    OUT
}
