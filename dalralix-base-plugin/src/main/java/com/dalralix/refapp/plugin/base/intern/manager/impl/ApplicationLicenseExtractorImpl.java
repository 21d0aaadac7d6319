/*
 * Works out which host application is running and turns its license into an ApplicationLicense.
 * getApplicationLicense matches the display name from ApplicationProperties against the Jira or
 * Confluence constant and calls the matching getter. That getter fetches the host license and
 * hands it to a builder, which sets the application, the unlimited-users flag, the user count and
 * a type picked by one of the two getLicenseType overloads. Any other display name, a null Jira
 * license, or host license classes that fail to load all yield null, so callers must expect null.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.license.License;
import com.atlassian.license.LicenseManager;
import com.atlassian.license.LicenseType;
import com.atlassian.license.applications.confluence.ConfluenceLicenseTypeStore;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.component.ComponentLocator;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.business.Application;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicense;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicenseType;
import com.dalralix.refapp.plugin.base.intern.manager.ApplicationLicenseExtractor;

public class ApplicationLicenseExtractorImpl implements ApplicationLicenseExtractor {
    /** The Jira application name constant */
    private static final String JIRA_APPLICATION_NAME      = "JIRA";
    /** The Confluence application name constant */
    private static final String CONFLUENCE_APPLICATION_NAME = "CONF";
    /** The applicationProperties instance. */
    private final ApplicationProperties applicationProperties;
    /**
     * Constructor of the ApplicationLicenseExtractorImpl class.
     * @param aApplicationProperties
     */
    public ApplicationLicenseExtractorImpl(final ApplicationProperties aApplicationProperties){
        // The only collaborator; the display name is read from it on every call rather than once
        // at construction.
        this.applicationProperties = aApplicationProperties;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ApplicationLicense getApplicationLicense() throws DalralixException {
        ApplicationLicense applicationLicense = null;
        // Exact, case-sensitive match: a display name of "Jira" does not equal "JIRA", so it falls
        // through to the Confluence check and the method returns null.
        if(JIRA_APPLICATION_NAME.equals(applicationProperties.getDisplayName())){
            applicationLicense = getJIRALicense();
        }else {
            if(CONFLUENCE_APPLICATION_NAME.equals(applicationProperties.getDisplayName())){
                applicationLicense = getConfluenceLicense();
            }
        }
        return applicationLicense;
    }
    /**
     * Get the Confluence license
     * @return the Confluence license, or null if the license classes are not available
     */
    private ApplicationLicense getConfluenceLicense() {
        ApplicationLicense applicationLicense;
        try {
        	//The Confluence license classes may be missing; a NoClassDefFoundError is caught in that case
            final LicenseManager licenseManager = LicenseManager.getInstance();
            // The license is looked up under the same "CONF" string that was used to recognise the
            // display name.
            final License license = licenseManager.getLicense(CONFLUENCE_APPLICATION_NAME); 
            applicationLicense = buildConfluenceApplicationLicense(license);
        } catch (NoClassDefFoundError e) {
            // A host whose Confluence license classes cannot be linked is reported as having no
            // license instead of letting the error escape.
            applicationLicense = null;
        }
        return applicationLicense;
    }
    /**
     * Get the Jira license
     * @return the Jira license, or null if none is available
     */
    private ApplicationLicense getJIRALicense(){
        ApplicationLicense applicationLicense;
        try {
        	//The Jira license classes may be missing; a NoClassDefFoundError is caught in that case
            final JiraLicenseManager licenseManager = (JiraLicenseManager) ComponentLocator.getComponent(JiraLicenseManager.class);
            // The manager is found through ComponentLocator; a null LicenseDetails is returned as
            // null rather than passed to the builder.
            LicenseDetails licenseDetails = licenseManager.getLicense();
            if(licenseDetails != null) {
                applicationLicense = buildJiraApplicationLicense(licenseDetails);
            }else{
                applicationLicense = null;
            }
        } catch (NoClassDefFoundError e) {
            // A missing class surfaces as a linkage Error, not an Exception, so only a catch of
            // NoClassDefFoundError stops it here.
            applicationLicense = null;
        }

        return applicationLicense;
    }

    /**
     * This methode build the application Lincence
     * @param licenseDetails
     * @return
     */
    private ApplicationLicense buildJiraApplicationLicense (final LicenseDetails licenseDetails){
        // The unlimited flag and the maximum user count are copied straight from LicenseDetails,
        // whereas the Confluence builder derives the flag from the count.
        ApplicationLicense applicationLicense = new ApplicationLicense(Application.JIRA);
        applicationLicense.setIsUnlimitedNbOfUsers(licenseDetails.isUnlimitedNumberOfUsers());
        applicationLicense.setNbUsers(licenseDetails.getMaximumNumberOfUsers());
        applicationLicense.setLicenseType(getLicenseType(licenseDetails));
        return applicationLicense;
    }

    /**
     * get the application licence type
     * @param licenseDetails
     * @return
     */
    private ApplicationLicenseType getLicenseType(final LicenseDetails licenseDetails){
        // Flags are tested in a fixed order and the first true one wins, so a license that reports
        // both commercial and evaluation is typed COMMERCIAL; evaluation on its own maps to
        // TESTING.
        if(licenseDetails.isCommercial()){
            return ApplicationLicenseType.COMMERCIAL;
        }else if(licenseDetails.isCommunity()){
            return ApplicationLicenseType.COMMUNITY;
        }else if(licenseDetails.isDemonstration()){
            return ApplicationLicenseType.DEMONSTRATION;
        }else if(licenseDetails.isDeveloper()){
            return ApplicationLicenseType.DEVELOPER;
        }else if(licenseDetails.isEvaluation()){
            return ApplicationLicenseType.TESTING;
        }else if(licenseDetails.isNonProfit()){
            return ApplicationLicenseType.NON_PROFIT;
        }else if(licenseDetails.isOpenSource()){
            return ApplicationLicenseType.OPEN_SOURCE;
        }else if(licenseDetails.isPersonalLicense()){
            return ApplicationLicenseType.PERSONAL;
        }else if(licenseDetails.isStarter()){
            return ApplicationLicenseType.STARTER;
        }
        // None of the tested flags is set, so the built license carries a null type.
        return null;
    }
    /**
     * Create application license for the Confluence product.
     * @param licenseDetails
     * @return
     */
    private ApplicationLicense buildConfluenceApplicationLicense (final License licenseDetails){
        ApplicationLicense applicationLicense = new ApplicationLicense(Application.CONFLUENCE);
        // A user count of -1 means unlimited: getUsers() of -1 sets the flag to true and still
        // stores -1 as the count, while 25 gives false and 25.
        applicationLicense.setIsUnlimitedNbOfUsers(licenseDetails.getUsers()==-1);
        applicationLicense.setNbUsers(licenseDetails.getUsers());
        applicationLicense.setLicenseType(getLicenseType(licenseDetails.getLicenseType()));
        return applicationLicense;
    }

    /**
     * get the application licence type
     * @param licenseType
     * @return
     */
    private ApplicationLicenseType getLicenseType(final LicenseType licenseType){
        // Compares the numeric code of the given type with each ConfluenceLicenseTypeStore
        // constant in turn, and the first equal code wins. FULL_LICENSE maps to COMMERCIAL and
        // EVALUATION to TESTING, and ACADEMIC exists only on this path. A code that matches none
        // of the constants gives null.
        if(licenseType.getType()== ConfluenceLicenseTypeStore.ACADEMIC.getType()){
            return ApplicationLicenseType.ACADEMIC;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.COMMUNITY.getType()){
            return ApplicationLicenseType.COMMUNITY;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.DEMONSTRATION.getType()){
            return ApplicationLicenseType.DEMONSTRATION;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.DEVELOPER.getType()){
            return ApplicationLicenseType.DEVELOPER;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.EVALUATION.getType()){
            return ApplicationLicenseType.TESTING;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.FULL_LICENSE.getType()){
            return ApplicationLicenseType.COMMERCIAL;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.NON_PROFIT.getType()){
            return ApplicationLicenseType.NON_PROFIT;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.OPEN_SOURCE.getType()){
            return ApplicationLicenseType.OPEN_SOURCE;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.PERSONAL.getType()){
            return ApplicationLicenseType.PERSONAL;
        }else if(licenseType.getType()==ConfluenceLicenseTypeStore.STARTER.getType()){
            return ApplicationLicenseType.STARTER;
        }
        return null;
    }

}
