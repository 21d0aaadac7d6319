/*
 * Mutable bean describing one installation for the analytics payload. It holds the host
 * application and its version, the plugin key and version, the licence state and user count, a
 * support entitlement number and a free-form configuration object. AnalyticsService attaches an
 * instance to the payload it serializes with Gson.
 */
package com.dalralix.jira.plugins.exocet.service.analytics;

public class CollectedData {

    private String atlassianProduct;

    private String atlassianProductVersion;

    private String pluginKey;

    private String pluginVersion;

    /**
     * Defaults to false, and licenseNbUsers to 0, so an instance never filled in reads as a
     * non-evaluation licence with zero users.
     */
    private boolean isEvaluation;

    private int licenseNbUsers;

    private String supportEntitlementNumber;

    /**
     * Typed as Object so any structure can be stored; Gson serializes it according to its runtime
     * type.
     */
    private Object configuration;


    public String getAtlassianProduct() {
        return atlassianProduct;
    }

    public void setAtlassianProduct(String atlassianProduct) {
        this.atlassianProduct = atlassianProduct;
    }

    public String getAtlassianProductVersion() {
        return atlassianProductVersion;
    }

    public void setAtlassianProductVersion(String atlassianProductVersion) {
        this.atlassianProductVersion = atlassianProductVersion;
    }

    public Object getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Object configuration) {
        this.configuration = configuration;
    }

    public int getLicenseNbUsers() {
        return licenseNbUsers;
    }

    public void setLicenseNbUsers(int licenseNbUsers) {
        this.licenseNbUsers = licenseNbUsers;
    }

    public void setIsEvaluation(boolean isEvaluation) {
        this.isEvaluation = isEvaluation;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getSupportEntitlementNumber() {
        return supportEntitlementNumber;
    }

    public void setSupportEntitlementNumber(String supportEntitlementNumber) {
        this.supportEntitlementNumber = supportEntitlementNumber;
    }
}
