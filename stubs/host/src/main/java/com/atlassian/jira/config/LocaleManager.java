package com.atlassian.jira.config;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.user.ApplicationUser;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the host's locale manager: the host's default locale plus the languages the host
 * installs; every user uses the default locale.
 */
public class LocaleManager {
    private final ApplicationProperties applicationProperties;
    private final Set<Locale> installed = new CopyOnWriteArraySet<>();

    public LocaleManager(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public void installLocale(Locale locale) {
        installed.add(locale);
    }

    public Set<Locale> getInstalledLocales() {
        Set<Locale> locales = new LinkedHashSet<>();
        locales.add(applicationProperties.getDefaultLocale());
        locales.addAll(installed);
        return locales;
    }

    public Locale getLocaleFor(ApplicationUser user) {
        return applicationProperties.getDefaultLocale();
    }
}
