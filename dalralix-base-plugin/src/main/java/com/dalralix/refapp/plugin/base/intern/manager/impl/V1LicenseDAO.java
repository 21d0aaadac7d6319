/*
 * Keeps licenses in the global plugin settings as one Base64 string per license subject, under a
 * key built from a fixed prefix and suffix. Callers work with product names, so every operation
 * walks V1_SUBJECTS and touches only the subjects whose product name matches. Keys outside that
 * map are never read or written. Since several subjects share one product name, an add writes the
 * value under all of them and a remove clears all of them.
 */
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
 * Class which manages the store for the old (V1) application licenses. The licenses are stored
 * into the global PluginSettings, one key per license subject.
 */
public class V1LicenseDAO implements VLicenseDAO {
    public static final String[] VERTYGO_SUBJECTS = { "VertygoSLA", "VertigoSLA JV4",
        "VertygoSLA JV4" };
    public static final String[] SQLFEED_SUBJECTS = { "SQLFeed JV4", "SQLFeed JV3" };
    public static final String[] POWERREPORT_SUBJECTS = { "PowerReport JV4" };
    public static final String[] EXOCET_SUBJECTS = { "Exocet" };
    /**
     * Maps each subject key to its product name. A product may have several aliases, and where a
     * result comes from one alias, this HashMap's iteration order decides which one.
     */
    private static Map<String, String> V1_SUBJECTS = new HashMap<String, String>();

    static {
        V1_SUBJECTS.put("VertygoSLA", "VertygoSLA");
        V1_SUBJECTS.put("VertigoSLA JV4", "VertygoSLA");
        V1_SUBJECTS.put("VertygoSLA JV4", "VertygoSLA");
        V1_SUBJECTS.put("SQLFeed JV3", "SQLFeed");
        V1_SUBJECTS.put("SQLFeed JV4", "SQLFeed");
        V1_SUBJECTS.put("PowerReport JV4", "PowerReport");
        V1_SUBJECTS.put("Exocet", "Exocet");
    }

    /** Key of Dalralix license into the PluginSettings */
    private final static String OLD_LICENSE_KEY_PREFIX = "java.util.prefs:///";
    private final static String OLD_LICENSE_KEY_SUFFIX = "//license";

    private final PluginSettingsFactory pluginSettingsFactory;

    public V1LicenseDAO(final PluginSettingsFactory aFactory) {
        pluginSettingsFactory = aFactory;
    }

    /**
     * Returns one item per subject that holds a String value, so two filled aliases of one product
     * produce two items with the same product name.
     */
    @Override
    public Set<VLicenseItem> getAll() {
        final Set<VLicenseItem> licenses = new HashSet<VLicenseItem>();
        final PluginSettings repo = pluginSettingsFactory.createGlobalSettings();
        for (Entry<String, String> entry : V1_SUBJECTS.entrySet()) {
            final VLicense license = deserialize(repo.get(getSubjectStoreKey(entry.getKey())));
            if(license != null){
                licenses.add(new VLicenseItem(entry.getValue(), license));
            }
        }
        return licenses;
    }

    /**
     * Serializes the license once and stores the same string under every subject mapped to the
     * product. A product name absent from the map writes nothing and returns null, and the version
     * argument is not used.
     */
    @Override
    public VLicenseItem add(final VLicenseItem aLicense, final VLicenseVersion aLicenseVersion) throws DalralixException {
        final PluginSettings repo = pluginSettingsFactory.createGlobalSettings();
        Object old = null;
        String oldMapping = null;
        Object serializedData = serialize(aLicense.getLicense());
        for (Entry<String, String> entry : V1_SUBJECTS.entrySet()) {
            if(entry.getValue().equals(aLicense.getProductName())){
                // put returns the previous value, and old is reassigned on each matching subject,
                // so it ends as the previous value of the last alias visited.
                old = repo.put(getSubjectStoreKey(entry.getKey()), serializedData);
                oldMapping = entry.getValue();
            }
        }
        if(old != null){
            return new VLicenseItem(oldMapping, deserialize(old));
        }else {
            return null;
        }
    }

    /**
     * Returns the first matching subject, in map order, that holds a String value; an empty alias
     * is skipped instead of ending the search.
     */
    @Override
    public VLicenseItem find(final String aProductName) throws DalralixException {
        final PluginSettings repo = pluginSettingsFactory.createGlobalSettings();
        for (Entry<String, String> entry : V1_SUBJECTS.entrySet()) {
            if(!entry.getValue().equals(aProductName)){
                continue;
            }
            final VLicense license = deserialize(repo.get(getSubjectStoreKey(entry.getKey())));
            if(license != null){
                return  new VLicenseItem(entry.getValue(), license);
            }
        }
        return null;
    }

    /**
     * Removes the key of every matching subject even after one has been found, so no alias is left
     * behind; the returned item comes from the last alias that held a String value.
     */
    @Override
    public VLicenseItem remove(final String aProductName) throws DalralixException {
        final PluginSettings repo = pluginSettingsFactory.createGlobalSettings();
        VLicenseItem foundLicenseItem = null;
        for (Entry<String, String> entry : V1_SUBJECTS.entrySet()) {
            if(entry.getValue().equals(aProductName)){
                final VLicense license = deserialize(repo.remove(getSubjectStoreKey(entry.getKey())));
                if(license != null){
                    foundLicenseItem = new VLicenseItem(entry.getValue(), license);
                }
            }
        }
        return foundLicenseItem;
    }

    /**
     * Works by product name alone, so the license inside aItem is ignored; returns true when any
     * alias held a value.
     */
    @Override
    public boolean remove(final VLicenseItem aItem) throws DalralixException {
        return remove(aItem.getProductName())!=null;
    }

    /**
     * Convert a license into a Base64 string
     *
     * @param license
     *            the license to serialize
     *
     * @return the serialize license value
     */
    private Object serialize(final VLicense license) {
        if (license == null) {
            return null;
        }
        // Non-chunked Base64, so the stored value is one line with no line separators.
        byte[] encodedData = Base64.encodeBase64(license.getValue(), false);
        return StringUtils.newStringUtf8(encodedData);
    }

    /**
     * Convert a raw license value into a license object
     *
     * @param aData
     *            the raw value to deserialize
     * @return An VLicense object, or null if the value is not a string
     */
    private VLicense deserialize(final Object aData) {
        // instanceof also rejects null, so an absent key and a value of another type both read as
        // no license.
        if (! (aData instanceof String)) {
            return null;
        }
        return new VLicense(Base64.decodeBase64((String) aData));
    }

    /**
     * Return the key to store the license into the PluginSettings.
     *
     * @param subject
     *            the subject of the license.
     *
     * @return the key
     */
    private String getSubjectStoreKey(final String subject) {
        return OLD_LICENSE_KEY_PREFIX + subject + OLD_LICENSE_KEY_SUFFIX;
    }

}
