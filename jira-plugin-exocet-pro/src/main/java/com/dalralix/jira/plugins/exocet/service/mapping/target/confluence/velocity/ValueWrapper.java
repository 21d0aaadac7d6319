/*
 * Common return type shared by the string and nFeed field wrappers.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.velocity;

public class ValueWrapper {
}
