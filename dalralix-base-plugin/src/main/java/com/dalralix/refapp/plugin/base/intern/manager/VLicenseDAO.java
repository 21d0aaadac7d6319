package com.dalralix.refapp.plugin.base.intern.manager;

import com.dalralix.license.business.VLicenseVersion;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.business.VLicenseItem;

import java.util.Set;

/**
 * Storage contract for product licenses, keyed by product name. add takes the license version so
 * an implementation can pick where to store it. In V1LicenseDAO, V2LicenseDAO and
 * VGlobalLicenseDAOImpl both remove forms match on product name only, and find returns null rather
 * than throwing when nothing is stored.
 */
public interface VLicenseDAO {
    /**
     * This method return all licenses register into the application
     *
     * @return a set of license items
     */
    public Set<VLicenseItem> getAll() throws DalralixException;

    /**
     * Add, or update, a license from the store
     *
     * @param aItem: a license to save into the store
     *
     * if this value already exist, override the value and return the old license
     * @return the old license, or null if there was none
     */
    public VLicenseItem add(VLicenseItem aItem, VLicenseVersion aLicenseVersion) throws DalralixException;

    /**
     * Remove a value from the store
     *
     * @param aItem
     *            the old license to remove
     * @return True if the value has been removed, false otherwise.
     */
    public boolean remove(VLicenseItem aItem) throws DalralixException;

    /**
     * Remove a value from the store
     *
     * @param aItemName : the name of the license to remove.
     *
     * @return the old license, or null if the license does not exist.
     */
    public VLicenseItem remove(String aItemName) throws DalralixException;

    /**
     * Get the product's licencse.
     *
     * @param aProductName the product name
     * @return null if the product has no license, the associated product otherwise
     * @throws DalralixException when the method is not well process
     */
    public VLicenseItem find(String aProductName) throws DalralixException;
}
