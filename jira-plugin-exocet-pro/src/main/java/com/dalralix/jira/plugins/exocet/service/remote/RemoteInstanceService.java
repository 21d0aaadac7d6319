/*
 * Lists and looks up the application links whose application type matches the class bound to
 * InstanceType. getEntityType reads that class from the generic superclass, so it only works when
 * called on a subclass that binds InstanceType to a concrete type. getRemoteLinks gathers every
 * link of that type, logs failures instead of throwing, and drops links that are null or have no
 * id. getRemoteLink resolves a single id and returns none when the id is null or fails, the link
 * is absent or untyped, or its type does not match.
 */
package com.dalralix.jira.plugins.exocet.service.remote;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.ApplicationType;
import com.atlassian.applinks.api.TypeNotInstalledException;
import com.atlassian.applinks.host.spi.InternalHostApplication;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.stream.Collectors;

public class RemoteInstanceService<InstanceType extends ApplicationType> {

    private final ApplicationLinkService applicationLinkService;

    private final JiraAuthenticationContext authenticationContext;

    protected final InternalHostApplication internalHostApplication;

    /**
     * Receives the warning when listing links fails.
     */
    private final LogConsumerService logConsumerService;

    public RemoteInstanceService(ApplicationLinkService applicationLinkService, JiraAuthenticationContext authenticationContext, InternalHostApplication internalHostApplication, LogConsumerService logConsumerService) {
        this.applicationLinkService = applicationLinkService;
        this.authenticationContext = authenticationContext;
        this.internalHostApplication = internalHostApplication;
        this.logConsumerService = logConsumerService;
    }

    /**
     * Get localized string
     *
     * @param key the key
     * @return a localized string
     */
    protected String getText(String key) {
        return authenticationContext.getI18nHelper().getText(key);
    }

    @SuppressWarnings("unchecked")
    protected Class<InstanceType> getEntityType() {
        // Takes type argument 0 of the superclass of the runtime class. For example, a subclass
        // declared as extending RemoteInstanceService<X> yields X.class. If the superclass is not
        // parameterized, the cast to ParameterizedType fails.
        return (Class<InstanceType>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public List<ApplicationLink> getRemoteLinks() {
        List<ApplicationLink> result = Lists.newArrayList();
        // Catching Throwable means any failure, including one from getEntityType, yields an empty
        // or partial list and a warning rather than an exception.
        try {
            Iterable<ApplicationLink> applicationLinks = applicationLinkService.getApplicationLinks(getEntityType());
            if (applicationLinks != null)
                for (ApplicationLink applicationLink : applicationLinks) {
                    result.add(applicationLink);
                }
        } catch (Throwable t) {
            logConsumerService.warn("Unable to get applications links: %s", t.getMessage());
        }

        // Null links and links without an id are removed, so callers can rely on getId().
        return result.stream().filter(link -> {
            if (link == null)
                return false;
            if (link.getId() == null) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());

    }

    public Option<ApplicationLink> getRemoteLink(String applicationLinkId) {
        // A null id returns none without calling the link service.
        if (applicationLinkId == null)
            return Option.none();
        try {
            ApplicationLink applicationLink = applicationLinkService.getApplicationLink(new ApplicationId(applicationLinkId));
            if (applicationLink == null || applicationLink.getType() == null) return Option.none();
            // isAssignableFrom also accepts links whose type is a subclass of the entity type.
            if (getEntityType().isAssignableFrom(applicationLink.getType().getClass()))
                return Option.<ApplicationLink>some(applicationLink);
        } catch (TypeNotInstalledException e) {
        } catch (IllegalArgumentException e) {
        }
        // Reached on a type mismatch or after a swallowed TypeNotInstalledException or
        // IllegalArgumentException.
        return Option.<ApplicationLink>none();
    }

}
