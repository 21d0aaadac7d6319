/*
 * Send-consent states; only ALLOW enables pushing, and UNKNOWN holds until a choice is stored.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

public enum AnalyticsSendPolicy {
    ALLOW, DENY, UNKNOWN;
}
