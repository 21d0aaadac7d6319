/*
 * Holds one product's marketplace license view for the license page: name, plugin key, license,
 * action links, the eligibleButtons flag and an optional UPM link. getDto in AbstractServlet fills
 * the public fields directly, and the getters and the isEligibleButtons method let Velocity
 * templates read them as properties.
 */
package com.dalralix.refapp.plugin.base.intern.servlet;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.net.URI;

public class MarketplaceProductDto {

	/**
	 * Option returned by the license store's getLicense.
	 */
	public Option<PluginLicense> license;
	public String pluginKey;
	/**
	 * Each link stays null unless the matching uri factory check passed in getDto.
	 */
	public URI buyPluginUri;
	public URI tryPluginUri;
	public URI renewPluginUri;
	public URI upgradePluginUri;
	/**
	 * True when at least one of the four links is set.
	 */
	public boolean eligibleButtons;
	public String name;

	/**
	 * Null unless UPM was licensing aware when the DTO was built.
	 */
	public URI upmLink;

	public Option<PluginLicense> getLicense() {
		return license;
	}

	public void setLicense(final Option<PluginLicense> license) {
		this.license = license;
	}

	public String getPluginKey() {
		return pluginKey;
	}

	public void setPluginKey(final String pluginKey) {
		this.pluginKey = pluginKey;
	}

	public URI getBuyPluginUri() {
		return buyPluginUri;
	}

	public void setBuyPluginUri(final URI buyPluginUri) {
		this.buyPluginUri = buyPluginUri;
	}

	public URI getTryPluginUri() {
		return tryPluginUri;
	}

	public void setTryPluginUri(final URI tryPluginUri) {
		this.tryPluginUri = tryPluginUri;
	}

	public URI getRenewPluginUri() {
		return renewPluginUri;
	}

	public void setRenewPluginUri(final URI renewPluginUri) {
		this.renewPluginUri = renewPluginUri;
	}

	public URI getUpgradePluginUri() {
		return upgradePluginUri;
	}

	public void setUpgradePluginUri(final URI upgradePluginUri) {
		this.upgradePluginUri = upgradePluginUri;
	}

	public boolean isEligibleButtons() {
		return eligibleButtons;
	}

	public void setEligibleButtons(final boolean eligibleButtons) {
		this.eligibleButtons = eligibleButtons;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public URI getUpmLink() {
		return upmLink;
	}

	public void setUpmLink(final URI upmLink) {
		this.upmLink = upmLink;
	}

}
