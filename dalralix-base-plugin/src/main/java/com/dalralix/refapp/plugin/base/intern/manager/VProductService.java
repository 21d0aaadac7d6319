package com.dalralix.refapp.plugin.base.intern.manager;

import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VProduct;

import java.util.Set;

/**
 * Lists every product registered with the system, as a set without duplicates.
 */
public interface VProductService {
    /**
     * This method return a set of all registered product register into the system
     *
     * @return a set of registered product.
     */
    public Set<VProduct> getRegisteredProducts() throws DalralixException;
}
