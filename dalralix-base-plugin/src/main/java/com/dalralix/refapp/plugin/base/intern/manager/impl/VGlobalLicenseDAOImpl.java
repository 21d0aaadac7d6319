package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;
import com.dalralix.refapp.plugin.base.intern.manager.VLicenseDAO;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the licence manager for Dalralix Application Licenses
 * This class has for roles to filter the license manager to be able to return 
 * old and new version of licenses
 */
public class VGlobalLicenseDAOImpl implements VLicenseDAO {
    /** The oldLicenseStore instance used to deal with old licenses (license V1) */
    private final VLicenseDAO oldLicenseStore;
    /** The newLicenseStore instance used to deal with new licenses (license >V1)*/
    private final VLicenseDAO newLicenseStore;
    /**
     * Constructor of the VGlobalLicenseDAOImpl class.
     * @param aFactory
     */
    public VGlobalLicenseDAOImpl(final PluginSettingsFactory aFactory){
        // Both stores use the same settings factory; add keeps each product's license in only one
        // of them.
        oldLicenseStore = new V1LicenseDAO(aFactory);
        newLicenseStore = new V2LicenseDAO(aFactory);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Set<VLicenseItem> getAll() throws DalralixException {
        Set<VLicenseItem> licenses = new HashSet<VLicenseItem>();
        // New store first; items from both stores that compare equal end up as one entry in the
        // set.
        licenses.addAll(newLicenseStore.getAll());
        licenses.addAll(oldLicenseStore.getAll());
        return licenses;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public VLicenseItem add(VLicenseItem aItem, VLicenseVersion aLicenseVersion) throws DalralixException {
        VLicenseItem oldV1Item = null;
        VLicenseItem oldV2Item = null;
        // JV3 and JV4 licenses go to the V1 store and clear any V2 entry; all other versions do
        // the reverse. When both stores held a previous item, the V2 one is returned.
        if(aLicenseVersion == VLicenseVersion.JV3 || aLicenseVersion == VLicenseVersion.JV4){
            oldV1Item = oldLicenseStore.add(aItem, aLicenseVersion);
            oldV2Item = newLicenseStore.remove(aItem.getProductName());
        }else {
            oldV1Item = oldLicenseStore.remove(aItem.getProductName());
            oldV2Item = newLicenseStore.add(aItem, aLicenseVersion);
        }
        if(oldV2Item == null){
            return oldV1Item;
        }else {
            return oldV2Item;
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public VLicenseItem find(String aProductName) throws DalralixException {
        // The V2 store wins when both hold the product.
        VLicenseItem item = newLicenseStore.find(aProductName);
        if(item == null){
            item = oldLicenseStore.find(aProductName);
        }
        return item;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public VLicenseItem remove(final String aProductName) throws DalralixException {
        // Removes from both stores; when both held the product, the V2 item is returned.
        VLicenseItem oldV1Item = oldLicenseStore.remove(aProductName);
        VLicenseItem oldV2Item = newLicenseStore.remove(aProductName);
        if(oldV2Item == null){
            return oldV1Item;
        }else {
            return oldV2Item;
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(VLicenseItem aItem) throws DalralixException {
        return remove(aItem.getProductName())!=null;
    }
}
