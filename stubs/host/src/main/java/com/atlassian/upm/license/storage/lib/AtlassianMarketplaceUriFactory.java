package com.atlassian.upm.license.storage.lib;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the factory of a plug-in's market place links (buy, try, renew, upgrade): what is
 * offered follows the plug-in's licence; each link goes to the market place address (a setting)
 * and brings the user back to the callback URI.
 */
public class AtlassianMarketplaceUriFactory {
    private final ThirdPartyPluginLicenseStorageManager licenseStorage;
    private final URI marketplaceUri;

    public AtlassianMarketplaceUriFactory(ThirdPartyPluginLicenseStorageManager licenseStorage, URI marketplaceUri) {
        this.licenseStorage = licenseStorage;
        this.marketplaceUri = marketplaceUri;
    }

    /** Buyable without a licence or with an evaluation licence. */
    public boolean isPluginBuyable() throws PluginLicenseStoragePluginUnresolvedException {
        Option<PluginLicense> license = licenseStorage.getLicense();
        return !license.isDefined() || license.get().isEvaluation();
    }

    /** Tryable without a licence. */
    public boolean isPluginTryable() throws PluginLicenseStoragePluginUnresolvedException {
        return !licenseStorage.getLicense().isDefined();
    }

    /** Renewable with a bought licence whose maintenance or term has ended. */
    public boolean isPluginRenewable() throws PluginLicenseStoragePluginUnresolvedException {
        Option<PluginLicense> license = licenseStorage.getLicense();
        return license.isDefined() && !license.get().isEvaluation()
                && (license.get().isMaintenanceExpired() || !license.get().isValid());
    }

    /** Upgradable with a bought licence that limits the number of users. */
    public boolean isPluginUpgradable() throws PluginLicenseStoragePluginUnresolvedException {
        Option<PluginLicense> license = licenseStorage.getLicense();
        return license.isDefined() && !license.get().isEvaluation() && license.get().getMaximumNumberOfUsers().isDefined();
    }

    public URI getBuyPluginUri(URI callback) {
        return link("buy", callback);
    }

    public URI getTryPluginUri(URI callback) {
        return link("try", callback);
    }

    public URI getRenewPluginUri(URI callback) {
        return link("renew", callback);
    }

    public URI getUpgradePluginUri(URI callback) {
        return link("upgrade", callback);
    }

    private URI link(String action, URI callback) {
        String base = marketplaceUri.toString();
        return URI.create(base + (base.endsWith("/") ? "" : "/") + "plugins/" + licenseStorage.getPluginKey() + "/" + action
                + "?callback=" + URLEncoder.encode(callback.toString(), StandardCharsets.UTF_8));
    }
}
