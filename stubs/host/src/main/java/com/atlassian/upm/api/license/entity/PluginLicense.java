package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

import org.joda.time.DateTime;

/**
 * Stand-in for a plug-in licence: evaluation or not, its user limit, expiry and maintenance
 * expiry dates and support entitlement number; its error (expired) is computed from the dates.
 */
public class PluginLicense {
    private final boolean evaluation;
    private final Integer maximumNumberOfUsers;
    private final DateTime expiryDate;
    private final DateTime maintenanceExpiryDate;
    private final String supportEntitlementNumber;

    public PluginLicense(boolean evaluation, Integer maximumNumberOfUsers, DateTime expiryDate,
            DateTime maintenanceExpiryDate, String supportEntitlementNumber) {
        this.evaluation = evaluation;
        this.maximumNumberOfUsers = maximumNumberOfUsers;
        this.expiryDate = expiryDate;
        this.maintenanceExpiryDate = maintenanceExpiryDate;
        this.supportEntitlementNumber = supportEntitlementNumber;
    }

    public boolean isEvaluation() {
        return evaluation;
    }

    /** None when the licence has no user limit. */
    public Option<Integer> getMaximumNumberOfUsers() {
        return Option.option(maximumNumberOfUsers);
    }

    /** None when the licence does not expire. */
    public Option<DateTime> getExpiryDate() {
        return Option.option(expiryDate);
    }

    public Option<String> getSupportEntitlementNumber() {
        return Option.option(supportEntitlementNumber);
    }

    public boolean isMaintenanceExpired() {
        return maintenanceExpiryDate != null && maintenanceExpiryDate.isBeforeNow();
    }

    /** EXPIRED once the expiry date has passed, else none. */
    public Option<LicenseError> getError() {
        return expiryDate != null && expiryDate.isBeforeNow() ? Option.some(LicenseError.EXPIRED) : Option.none();
    }

    public boolean isValid() {
        return !getError().isDefined();
    }
}
