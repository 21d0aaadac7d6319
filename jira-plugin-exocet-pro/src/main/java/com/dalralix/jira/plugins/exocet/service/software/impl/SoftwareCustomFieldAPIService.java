/*
 * Looks up the Jira Software epic link custom field through an OSGi ServiceTracker that follows
 * whatever ManagedCustomFieldsService is in the service registry. Spring calls afterPropertiesSet
 * after the constructor, and that call builds and opens the tracker. getSoftwareCustomFieldService
 * and getEpicLinkCustomField both read the tracker, so they work only after that call. destroy
 * closes the tracker when the bean is torn down.
 */
package com.dalralix.jira.plugins.exocet.service.software.impl;

import com.atlassian.greenhopper.api.customfield.ManagedCustomFieldsService;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import org.apache.felix.framework.FilterImpl;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class SoftwareCustomFieldAPIService implements InitializingBean, DisposableBean {

    private final BundleContext bundleContext;
    private ServiceTracker serviceTracker;
    private final LogConsumerService logConsumerService;

    @Autowired
    public SoftwareCustomFieldAPIService(BundleContext bundleContext, LogConsumerService logConsumerService) {
        this.bundleContext = bundleContext;
        this.logConsumerService = logConsumerService;
    }

    /**
     * Returns the tracked service, or null while no matching service is registered, for example
     * when Jira Software is absent or has not started.
     */
    public ManagedCustomFieldsService getSoftwareCustomFieldService() {
        return (ManagedCustomFieldsService) serviceTracker.getService();
    }

    /**
     * Return the epic link custom field of Jira Software
     * @return The epic link custom field reference in the Jira Software instance
     */
    public CustomField getEpicLinkCustomField() {
        ManagedCustomFieldsService softwareCustomFieldService = getSoftwareCustomFieldService();

        if(softwareCustomFieldService == null) {
            logConsumerService.error("ManagedIssueTypesService returned by service tracker is null. " +
                    "Check your Jira Software installation logs for errors.");
            return null;
        }

        ServiceOutcome<CustomField> epicIssueType = softwareCustomFieldService.getEpicLinkCustomField();

        // An invalid outcome also gives null, so a caller cannot tell a failed lookup from a
        // missing service.
        if(epicIssueType.isValid()) {
            return epicIssueType.getReturnedValue();
        }

        return null;
    }



    @Override
    public void destroy() throws Exception {
        serviceTracker.close();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The LDAP-style filter matches services registered under the interface's fully qualified
        // class name. A null customizer makes the tracker hold the service objects themselves.
        String filter = "(objectClass=" + ManagedCustomFieldsService.class.getName() + ")";
        serviceTracker = new ServiceTracker(bundleContext, new FilterImpl(filter), null);
        serviceTracker.open();
    }
}
