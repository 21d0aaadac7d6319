package com.dalralix.refapp.plugin.base;

import com.atlassian.upm.license.storage.lib.AtlassianMarketplaceUriFactory;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.refapp.plugin.base.business.AbstractVProduct;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A product as another plug-in declares it: a name, a fingerprint file and, for products sold
 * through the market place, the plug-in manager's licence storage and links.
 */
public class TestProduct extends AbstractVProduct {
    private final String name;
    private final ThirdPartyPluginLicenseStorageManager store;
    private final AtlassianMarketplaceUriFactory uriFactory;

    public TestProduct(String name, ThirdPartyPluginLicenseStorageManager store, AtlassianMarketplaceUriFactory uriFactory) {
        this.name = name;
        this.store = store;
        this.uriFactory = uriFactory;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected InputStream getFpStream() {
        return new ByteArrayInputStream(("fingerprint of " + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ThirdPartyPluginLicenseStorageManager getMarketplaceLicenseStore() {
        return store;
    }

    @Override
    public AtlassianMarketplaceUriFactory getUriFactory() {
        return uriFactory;
    }

    /** Declared by class name in a plug-in's product module. */
    public static class SqlFeed extends TestProduct {
        public SqlFeed() {
            super("SQLFeed", null, null);
        }
    }

    /** Declared by class name in a plug-in's product module. */
    public static class Exocet extends TestProduct {
        public Exocet() {
            super("Exocet", null, null);
        }
    }
}
