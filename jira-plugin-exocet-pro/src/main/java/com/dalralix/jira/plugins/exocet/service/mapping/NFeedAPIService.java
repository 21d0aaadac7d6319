/*
 * Looks up nFeed field display values through the OSGi service registry. afterPropertiesSet opens
 * a ServiceTracker for IFieldDisplayService and destroy closes it, so both public lookups depend
 * on the bean having been initialised first. Each lookup asks the tracked service for an issue's
 * field result, returning null when the service or the result is absent and throwing
 * ExocetException when nFeed reports an error.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.nfeed.api.FieldDisplayResult;
import com.dalralix.nfeed.api.IFieldDisplayService;

import java.util.List;

import org.apache.felix.framework.FilterImpl;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class NFeedAPIService implements InitializingBean, DisposableBean {

    private final BundleContext bundleContext;
    private ServiceTracker serviceTracker;

    @Autowired
    public NFeedAPIService(BundleContext bundleContext) {
        this.bundleContext = bundleContext;
    }

    /**
     * Returns the single display string for one field value; see initializeFieldDisplayResult for
     * the null and error cases.
     */
    public String getDisplayResult(long issueId, String customFieldId) throws ExocetException {

        FieldDisplayResult displayResult = this.initializeFieldDisplayResult(issueId, customFieldId);

        if (displayResult == null) {
            return null;
        }

        return displayResult.getDisplay();
    }

    public List<String> getDisplaysResults(long issueId, String customFieldId) throws ExocetException {

        FieldDisplayResult displayResult = this.initializeFieldDisplayResult(issueId, customFieldId);

        if (displayResult == null) {
            return null;
        }

        return displayResult.getDisplays();
    }

    /**
     * ServiceTracker.getService returns null while no matching service is registered, so callers
     * must handle null.
     */
    public IFieldDisplayService getFieldDisplayService() {

        return (IFieldDisplayService) serviceTracker.getService();
    }

    @Override
    public void destroy() throws Exception {

        serviceTracker.close();
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // LDAP-style filter matching any registered service published under the
        // IFieldDisplayService interface name.
        String filter = "(objectClass=" + IFieldDisplayService.class.getName() + ")";

        serviceTracker = new ServiceTracker(bundleContext, new FilterImpl(filter), null);

        serviceTracker.open();
    }

    private FieldDisplayResult initializeFieldDisplayResult(long issueId, String customFieldId) throws ExocetException {

        IFieldDisplayService fieldDisplayService = this.getFieldDisplayService();

        if (fieldDisplayService == null) {
            return null;
        }

        FieldDisplayResult displayResult = fieldDisplayService.getDisplayResult(issueId, customFieldId);

        if (displayResult == null) {
            return null;
        }

        // An error result is turned into an exception instead of being returned, so getDisplay and
        // getDisplays only ever see successful results.
        if (displayResult.hasError()) {

            throw new ExocetException(displayResult.getError());

        }

        return displayResult;
    }

}
