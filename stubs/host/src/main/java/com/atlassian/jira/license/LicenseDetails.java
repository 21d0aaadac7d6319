package com.atlassian.jira.license;

/**
 * Stand-in for the details of the host's own licence: its kind (one of COMMERCIAL, COMMUNITY,
 * DEMONSTRATION, DEVELOPER, EVALUATION, NON_PROFIT, OPEN_SOURCE, PERSONAL, STARTER) and its user
 * limit (-1 for no limit).
 */
public class LicenseDetails {
    private final String kind;
    private final int maximumNumberOfUsers;

    public LicenseDetails(String kind, int maximumNumberOfUsers) {
        this.kind = kind;
        this.maximumNumberOfUsers = maximumNumberOfUsers;
    }

    public int getMaximumNumberOfUsers() {
        return maximumNumberOfUsers;
    }

    public boolean isUnlimitedNumberOfUsers() {
        return maximumNumberOfUsers < 0;
    }

    public boolean isCommercial() {
        return "COMMERCIAL".equals(kind);
    }

    public boolean isCommunity() {
        return "COMMUNITY".equals(kind);
    }

    public boolean isDemonstration() {
        return "DEMONSTRATION".equals(kind);
    }

    public boolean isDeveloper() {
        return "DEVELOPER".equals(kind);
    }

    public boolean isEvaluation() {
        return "EVALUATION".equals(kind);
    }

    public boolean isNonProfit() {
        return "NON_PROFIT".equals(kind);
    }

    public boolean isOpenSource() {
        return "OPEN_SOURCE".equals(kind);
    }

    public boolean isPersonalLicense() {
        return "PERSONAL".equals(kind);
    }

    public boolean isStarter() {
        return "STARTER".equals(kind);
    }
}
