/*
 * Extracts organization names from values whose type is not known at compile time by calling a
 * public no-argument getName method through reflection.
 */
package com.dalralix.jira.plugins.exocet.service.servicedesk.impl;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceDeskOrganizationAPIService {

    private final LogConsumerService logConsumerService;

    @Autowired
    public ServiceDeskOrganizationAPIService(LogConsumerService logConsumerService) {
        this.logConsumerService = logConsumerService;
    }

    /**
     * Accepts any object: anything that is not a Collection, null included, yields an empty list,
     * and elements whose name resolves to null are left out rather than added.
     */
    public List<String> getOrganizationsNames(Object organizations) {
        List<String> organizationsNames = Lists.newArrayList();
        if (organizations instanceof Collection) {
            Collection collection = (Collection)organizations;
            for (Object organization : collection) {
                String orgName = getOrganizationName(organization);
                if (orgName != null) {
                    organizationsNames.add(orgName);
                }
            }

        }
        return  organizationsNames;
    }

    /**
     * Any failure, such as a null organization, a missing getName method or a result that is not a
     * String, is caught, logged as an error and turned into null.
     */
    public String getOrganizationName(Object organization) {
        try {
            Method getNameMethod = organization.getClass().getMethod("getName");
            if (getNameMethod == null) {
                return null;
            }
            return (String) getNameMethod.invoke(organization);

        } catch (Throwable e) {
            logConsumerService.error("Cannot access to getName() method in organizations.");
        }

        return null;
    }
}
