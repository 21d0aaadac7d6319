package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDAO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/**
 * Class which manages the store for the application licenses, since version 2. The licenses are
 * stored as a map from product name to license into the PluginSettings.
 */
public class V2LicenseDAO implements VLicenseDAO {
    /** The key used for the value */
    private final static String DALRALIX_STORE       = "dalralix-store";
    /**
     * All licenses are kept as one map from product name to Base64 license, under this key in the
     * settings scoped by DALRALIX_STORE.
     */
    private final static String DALRALIX_LICENSE_KEY = "dalralix.licenses";

    private final PluginSettingsFactory pluginSettingsFactory;

    public V2LicenseDAO(final PluginSettingsFactory aFactory) {
        pluginSettingsFactory = aFactory;
    }

    @Override
    public Set<VLicenseItem> getAll() throws DalralixException {
        Set<VLicenseItem> items = new HashSet<VLicenseItem>();
        // An entry holding a null value gives an item with a null license.
        for (Entry<String, String> entry : getStore(false).entrySet()) {
            items.add(new VLicenseItem(entry.getKey(), deserialize(entry.getValue())));
        }
        return items;
    }

    @Override
    public VLicenseItem add(final VLicenseItem aItem, final VLicenseVersion aVersion) throws DalralixException {
        // The whole map is read, changed and written back as one value.
        final Map<String, String> store = getStore(true);
        // Storing a null license keeps the key with a null value, and find then returns null for
        // that product.
        final String oldLicense = store.put(aItem.getProductName(), serialize(aItem.getLicense()));
        saveStore(store);
        if (oldLicense != null) {
            return new VLicenseItem(aItem.getProductName(), deserialize(oldLicense));
        }
        return null;
    }

    @Override
    public boolean remove(final VLicenseItem aItem) throws DalralixException {
        final Map<String, String> store = getStore(true);
        // Written back only when something was actually removed.
        if (store.remove(aItem.getProductName()) != null) {
            saveStore(store);
            return true;
        }
        return false;
    }

    @Override
    public VLicenseItem remove(final String aProductName) throws DalralixException {
        final Map<String, String> store = getStore(true);
        String oldLicense = store.remove(aProductName);
        if (oldLicense != null) {
            saveStore(store);
            return new VLicenseItem(aProductName, deserialize(oldLicense));
        }
        return null;
    }

    @Override
    public VLicenseItem find(final String aProductName) throws DalralixException {
        final String licenseValue = getStore(false).get(aProductName);
        if (licenseValue != null) {
            return new VLicenseItem(aProductName, deserialize(licenseValue));
        }
        return null;
    }

    /**
     * Returns the store with stored Licenses
     *
     * @return the stored map, or an empty map if nothing is stored
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> getStore(boolean aDoCreate) {
        final PluginSettings settings = pluginSettingsFactory
            .createSettingsForKey(DALRALIX_STORE);
        // Unchecked cast: the setting is expected to hold the map written by saveStore. An absent
        // setting yields a new empty map, which is persisted only through saveStore.
        Map<String, String> store = (Map<String,String>)settings.get(DALRALIX_LICENSE_KEY);
        if (store == null) {
            store = new HashMap<String, String>();
        }
        return store;
    }

    /**
     * Save the store of licenses
     *
     * @param store
     *            the new store of licenses
     */
    private void saveStore(final Map<String, String> store) {
        final PluginSettings settings = pluginSettingsFactory
            .createSettingsForKey(DALRALIX_STORE);
        settings.put(DALRALIX_LICENSE_KEY, store);
    }

    /**
     * Convert a raw license value into a license object
     *
     * @param value
     *            the raw value to deserialize
     * @return An VLicense object
     */
    private VLicense deserialize(final String value) {
        if (value == null) {
            return null;
        }
        return new VLicense(Base64.decodeBase64(value));
    }

    /**
     * Convert a license into a Base64 string
     *
     * @param aLicense
     *            the license to serialize
     *
     * @return the serialize license value
     */
    private String serialize(final VLicense aLicense) {
        if (aLicense == null) {
            return null;
        }
        // Same encoding as V1LicenseDAO, so values written by either store decode the same way.
        byte[] encodedData = Base64.encodeBase64(aLicense.getValue(), false);
        return StringUtils.newStringUtf8(encodedData);
    }
}
