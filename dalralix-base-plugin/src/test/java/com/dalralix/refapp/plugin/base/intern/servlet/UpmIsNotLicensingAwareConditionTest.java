/*
 * Steps one UpmIsNotLicensingAwareCondition through a changing product set and plug-in manager
 * version, checking shouldDisplay after each change. The condition is built once, so changes made
 * after construction, to the set or to the accessor, must reach its later answers.
 */
package com.dalralix.refapp.plugin.base.intern.servlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.web.Condition;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.refapp.plugin.base.TestProduct;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.manager.impl.MarketplaceServiceImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The licence link shows only while a product is sold through the market place and the host's
 * plug-in manager cannot license it (absent, or older than 2.0.1).
 */
public class UpmIsNotLicensingAwareConditionTest {

    @Test
    public void showsOnlyForMarketplaceProductsThatThePluginManagerCannotLicense() {
        PluginAccessor pluginAccessor = new PluginAccessor();
        Set<VProduct> products = new HashSet<>(Collections.singleton(new TestProduct.Exocet()));
        Condition condition = new UpmIsNotLicensingAwareCondition(new MarketplaceServiceImpl(pluginAccessor), () -> products);

        // The only product has no licence store, so nothing is shown.
        assertFalse(condition.shouldDisplay(Collections.emptyMap()));

        // This product has a licence store and no plug-in manager is installed yet, so the link
        // appears.
        products.add(new TestProduct("SQLFeed", new ThirdPartyPluginLicenseStorageManager(
                new PluginLicenseManager("com.dalralix.sqlfeed", new PluginLicenseEventRegistry()), pluginAccessor,
                new ApplicationProperties("http://localhost:2990/jira")), null));
        assertTrue(condition.shouldDisplay(Collections.emptyMap()));

        pluginAccessor.addPlugin(new Plugin(ThirdPartyPluginLicenseStorageManager.PLUGIN_MANAGER_KEY, "2.0"));
        // Version 2.0 is below 2.0.1, so the link still shows.
        assertTrue(condition.shouldDisplay(Collections.emptyMap()));

        pluginAccessor.addPlugin(new Plugin(ThirdPartyPluginLicenseStorageManager.PLUGIN_MANAGER_KEY, "2.0.1"));
        // Once 2.0.1 is added under the same key the link hides, so 2.0.1 is the lowest version
        // tried here that counts as able to license.
        assertFalse(condition.shouldDisplay(Collections.emptyMap()));
    }
}
