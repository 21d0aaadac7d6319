package com.dalralix.jira.plugins.exocet.service.software;

import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.software.impl.SoftwareCustomFieldAPIService;
import com.dalralix.jira.plugins.exocet.service.software.impl.SoftwareIssueLinkTypeAPIService;
import com.dalralix.jira.plugins.exocet.service.software.impl.SoftwareIssueTypeAPIService;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 *	SoftwareAccessService allows interact with Jira Software and retrieve information from it
 */
@Component
public class SoftwareAccessService implements DisposableBean {

    /**
     * Fixed at construction; the three service fields below are filled lazily instead.
     */
    private final ApplicationManager   applicationManager;
    private final ApplicationContext applicationContext;
    /**
     * Created on first use rather than injected, so nothing from Jira Software is built unless it
     * is active. Null until then.
     */
    private SoftwareIssueTypeAPIService    softwareIssueTypeAPIService;
    private SoftwareIssueLinkTypeAPIService softwareIssueLinkTypeAPIService;
    private SoftwareCustomFieldAPIService softwareCustomFieldAPIService;
    private final LogConsumerService   logConsumerService;
    private final CompatFieldFactory compatFieldFactory;

    @Autowired
    public SoftwareAccessService(@ComponentImport ApplicationManager applicationManager,
                                 ApplicationContext applicationContext,
                                 LogConsumerService logConsumerService,
                                 CompatFieldFactory compatFieldFactory) {
        this.applicationManager = applicationManager;
        this.applicationContext = applicationContext;
        this.logConsumerService = logConsumerService;
        this.compatFieldFactory = compatFieldFactory;
    }

    /**
     * Tells if Jira Software is present on the Jira installation.
     * @return True / False depending on whether Jira Software is active and enabled
     */
    public boolean isJiraSoftwareActive() {
        // Evaluated on every call rather than cached, so enabling or disabling Jira Software takes
        // effect at the next lookup.
        return compatFieldFactory.isApplicationActive(applicationManager,ApplicationKeys.SOFTWARE);

    }

    /**
     * Return the epic IssueType of Jira Software
     * @return The epic IssueType defined in Jira Software. Null if Jira Software is unavailable.
     */
    public IssueType getEpicIssueType() {

        // Checked before the bean is created, so the Jira Software beans and their service
        // trackers are never built while the application is inactive.
        if(!isJiraSoftwareActive()) {
            logConsumerService.warn("Trying to get epic issue type but Jira Software is not present or not enabled");
            return null;
        }

        // Throwable also covers Errors, such as a class that cannot be loaded when Jira Software
        // is absent or incompatible, so callers only ever get null.
        try {
            SoftwareIssueTypeAPIService softwareIssueTypeAPIService = getSoftwareIssueTypeAPIService();

            return softwareIssueTypeAPIService.getEpicIssueType();
        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean SoftwareIssueTypeAPIService", t.getMessage());
        }

        return null;
    }

    /**
     * Return the epic link IssueLinkType of Jira Software
     * @return The epic link IssueLinkType defined in Jira Software. Null if Jira Software is unavailable.
     */
    public IssueLinkType getEpicIssueLinkType() {

        if(!isJiraSoftwareActive()) {
            logConsumerService.warn("Trying to get epic issue link type but Jira Software is not present or not enabled");
            return null;
        }

        try {
            SoftwareIssueLinkTypeAPIService softwareIssueTypeAPIService =  getSoftwareIssueLinkTypeAPIService();
            return softwareIssueTypeAPIService.getEpicIssueLinkType();
        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean ServiceDeskRequestTypeAPIService", t.getMessage());
        }

        return null;
    }

    /**
     * Return the epic link custom field of Jira Software
     * @return The epic link custom field defined in Jira Software. Null if Jira Software is unavailable.
     */
    public CustomField getEpicLinkCustomField() {
        if(!isJiraSoftwareActive()) {
            logConsumerService.warn("Trying to get epic link customfield but Jira Software is not present or not enabled");
            return null;
        }

        try {
            SoftwareCustomFieldAPIService softwareCustomFieldAPIService = getSoftwareCustomFieldAPIService();
            return softwareCustomFieldAPIService.getEpicLinkCustomField();
        } catch (Throwable t) {
            logConsumerService.warn("Unable to instantiate bean ServiceDeskRequestTypeAPIService", t.getMessage());
        }

        return null;
    }


    /**
     * Tells if the given issue type is the epic issue type
     * @param issueTypeId Unique identifier of the issue type
     * @return True / False depending on whether the given unique identifier is the one of the epic issue type
     */
    public boolean isEpicIssueType(String issueTypeId) {
        IssueType epicIssueType = getEpicIssueType();

        // A null epic type or a null id gives false. Ids are compared ignoring case.
        return epicIssueType != null && epicIssueType.getId().equalsIgnoreCase(issueTypeId);
    }

    /**
     * Tells if the given issue link type is the epic link type
     * @param issueLinkTypeId Unique identifier of the issue link type
     * @return True / False depending on whether the given unique identifier is the one of the epic link type
     */
    public boolean isEpicLinkType(Long issueLinkTypeId) {
        IssueLinkType issueLinkType = getEpicIssueLinkType();

        // equals compares the Long values; == on boxed Longs would compare references. A null id
        // gives false.
        return issueLinkType != null && issueLinkType.getId().equals(issueLinkTypeId);
    }

    /* Other methods */
    private synchronized SoftwareIssueTypeAPIService getSoftwareIssueTypeAPIService() {

        // Reuse the first instance, so only one service tracker is opened for each kind of lookup.
        if(softwareIssueTypeAPIService != null) {
            return softwareIssueTypeAPIService;
        }

        // createBean builds a new instance with constructor autowiring and runs
        // afterPropertiesSet, which opens its tracker.
        softwareIssueTypeAPIService = applicationContext
                        .getAutowireCapableBeanFactory()
                        .createBean(SoftwareIssueTypeAPIService.class);

        return softwareIssueTypeAPIService;
    }

    private synchronized SoftwareIssueLinkTypeAPIService getSoftwareIssueLinkTypeAPIService() {

        if(softwareIssueLinkTypeAPIService != null) {
            return softwareIssueLinkTypeAPIService;
        }

        softwareIssueLinkTypeAPIService = applicationContext
                .getAutowireCapableBeanFactory()
                .createBean(SoftwareIssueLinkTypeAPIService.class);

        return softwareIssueLinkTypeAPIService;
    }

    private synchronized SoftwareCustomFieldAPIService getSoftwareCustomFieldAPIService() {

        if(softwareCustomFieldAPIService != null) {
            return softwareCustomFieldAPIService;
        }

        softwareCustomFieldAPIService = applicationContext
                .getAutowireCapableBeanFactory()
                .createBean(SoftwareCustomFieldAPIService.class);

        return softwareCustomFieldAPIService;
    }

    @Override
    public synchronized void destroy() {
        AutowireCapableBeanFactory beanFactory = applicationContext.getAutowireCapableBeanFactory();
        destroyCreatedBean(beanFactory, softwareIssueTypeAPIService);
        destroyCreatedBean(beanFactory, softwareIssueLinkTypeAPIService);
        destroyCreatedBean(beanFactory, softwareCustomFieldAPIService);
        softwareIssueTypeAPIService = null;
        softwareIssueLinkTypeAPIService = null;
        softwareCustomFieldAPIService = null;
    }

    private void destroyCreatedBean(AutowireCapableBeanFactory beanFactory, Object bean) {
        if (bean != null) {
            beanFactory.destroyBean(bean);
        }
    }

}
