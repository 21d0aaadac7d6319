package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

/**
 * Stand-in for the host's authentication context: the signed-in user of the current thread (set
 * by the host, none by default) and a translation helper for that user.
 */
public class JiraAuthenticationContext {
    private final I18nHelper.BeanFactory i18nFactory;
    private final ThreadLocal<ApplicationUser> loggedInUser = new ThreadLocal<>();

    public JiraAuthenticationContext(I18nHelper.BeanFactory i18nFactory) {
        this.i18nFactory = i18nFactory;
    }

    public ApplicationUser getLoggedInUser() {
        return loggedInUser.get();
    }

    public ApplicationUser getUser() {
        return getLoggedInUser();
    }

    public void setLoggedInUser(ApplicationUser user) {
        loggedInUser.set(user);
    }

    public I18nHelper getI18nHelper() {
        return i18nFactory.getInstance(getLoggedInUser());
    }
}
