/*
 * Fetches spaces, pages and application links from linked Confluence instances through
 * RemoteConfluenceService and turns them into AtlassianEntity values for the admin screens. Each
 * public lookup runs its remote call inside a try block. A successful call yields a right with the
 * converted data, and an ExocetException becomes a left holding that exception's ErrorCollection.
 * Private converters build each entity's id and display label and sort lists with one shared name
 * comparator. Page labels get the space name appended when one is known. Only ExocetException is
 * caught; any other exception propagates to the caller.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntityByNameComparator;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.PageWithSpaceKeyRestModel;
import com.dalralix.jira.plugins.exocet.service.mapping.target.TargetFieldInformation;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceSpace;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * REST resource to get information from remote Confluence.
 */
@Component
public class RemoteConfluenceRestResource
{
    private final RemoteConfluenceService remoteConfluenceService;

    /**
     * A single static instance orders the results of every list converter in this class.
     */
    private static final Comparator<AtlassianEntity> SORTER_BY_NAME = new AtlassianEntityByNameComparator();

    @Autowired
    public RemoteConfluenceRestResource(final RemoteConfluenceService remoteConfluenceService)
    {
        this.remoteConfluenceService = remoteConfluenceService;
    }

    /**
     * Each space becomes an entity whose id is the space key; the list is built by
     * spaceToJiraEntity and sorted.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getSpaces(String applicationId)
    {
        try
        {
            return Either.right(spaceToJiraEntity(remoteConfluenceService.getAllSpaces(applicationId)));
        } catch (final ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * The space key is passed through unchanged, and each page label includes its space name when
     * one is present.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> getPages(String applicationId, final String spaceKey)
    {
        try
        {
            return Either.right(pageToJiraEntity(remoteConfluenceService.getPages(applicationId, spaceKey)));
        } catch (final ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * getPageById takes the page id first and the application id second, the reverse of this
     * method's parameter order. An empty result becomes a left with a "Page not found" error
     * instead of an exception.
     */
    public Either<ErrorCollection, AtlassianEntity> getPage(String applicationId, final String pageId)
    {
        try
        {
            Option<ConfluenceContent> pageById = remoteConfluenceService.getPageById(pageId, applicationId);
            if (pageById.isEmpty())
            {
                return Either.left(ExocetErrorCollection.error("Page not found"));
            }
            return Either.right(pageToJiraEntity(pageById.get()));
        } catch (final ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Performs the same lookup as getPage, but the result carries the bare title plus the space
     * key, not a title with the space name appended.
     */
    public Either<ErrorCollection, AtlassianEntity> getPageWithSpaceKey(String applicationId, final String pageId)
    {
        try
        {
            Option<ConfluenceContent> pageById = remoteConfluenceService.getPageById(pageId, applicationId);
            if (pageById.isEmpty())
            {
                return Either.left(ExocetErrorCollection.error("Page not found"));
            }
            return Either.right(pageWithSpaceKeyToJiraEntity(pageById.get()));
        } catch (final ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Title-search results go through the same list converter as getPages, so their labels include
     * the space name and the list comes back sorted.
     */
    public Either<ErrorCollection, List<AtlassianEntity>> findPages(String applicationId, final String query)
    {
        try
        {
            return Either.right(pageToJiraEntity(remoteConfluenceService.findPagesByTitleMatch(applicationId, query)));
        } catch (ExocetException e)
        {
            return Either.left(e.getErrorCollection());
        }
    }

    /**
     * Builds one entity per field from its id and name, then sorts the list by name.
     */
    private List<AtlassianEntity> fieldsToAtlassianEntity(final Collection<TargetFieldInformation> fields)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        for (TargetFieldInformation field : fields)
        {
            result.add(new AtlassianEntity(field.getId(), field.getName()));

        }
        Collections.sort(result, SORTER_BY_NAME);
        return result;
    }

    /**
     * A null list gives an empty result instead of failing. Each page's id is turned into a string
     * to serve as the entity id.
     */
    private List<AtlassianEntity> pageToJiraEntity(final List<ConfluenceContent> contents)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (contents != null)
        {
            for (ConfluenceContent page : contents)
            {
                result.add(new AtlassianEntity(page.getId().toString(), getTitleWithSpace(page)));
            }
        }
        Collections.sort(result, SORTER_BY_NAME);
        return result;
    }

    private AtlassianEntity pageToJiraEntity(final ConfluenceContent page)
    {
        return new AtlassianEntity(page.getId().toString(), getTitleWithSpace(page));
    }

    /**
     * The space key is null when the page has no space, so a missing space does not stop the
     * result from being built.
     */
    private AtlassianEntity pageWithSpaceKeyToJiraEntity(final ConfluenceContent page)
    {
        return new PageWithSpaceKeyRestModel(page.getId().toString(), page.getTitle(), (page.getSpace() != null ? page.getSpace().getKey() : null));
    }

    /**
     * For a space named "Docs" with key "DOC", the label is "Docs(DOC)", with no blank before the
     * parenthesis, unlike page labels. A null list gives an empty result.
     */
    private List<AtlassianEntity> spaceToJiraEntity(final List<ConfluenceSpace> contents)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (contents != null)
        {
            for (ConfluenceSpace space : contents)
            {
                result.add(new AtlassianEntity(space.getKey(), space.getName() + "(" + space.getKey() + ")"));
            }
        }
        Collections.sort(result, SORTER_BY_NAME);
        return result;
    }

    /**
     * Lists the Confluence application links known to the service; each one becomes an entity
     * keyed by its application link id string and labelled with the link name.
     */
    public List<AtlassianEntity> getApplicationIds()
    {
        return applicationToAtlassianEntity(remoteConfluenceService.getRemoteConfluenceLinks());
    }

    private List<AtlassianEntity> applicationToAtlassianEntity(List<ApplicationLink> remoteConfluenceLinks)
    {
        List<AtlassianEntity> result = Lists.newArrayList();
        if (remoteConfluenceLinks != null)
        {
            for (ApplicationLink link : remoteConfluenceLinks)
            {
                result.add(new AtlassianEntity(link.getId().get(), link.getName()));
            }
        }
        Collections.sort(result, SORTER_BY_NAME);
        return result;
    }

    /**
     * Example: the title "Home" in space "Docs" gives "Home (Docs)". A page with no space, or in a
     * space whose name is null or empty, gives just "Home".
     */
    private String getTitleWithSpace(ConfluenceContent page)
    {
        StringBuilder result = new StringBuilder();
        result.append(page.getTitle());
        if (page.getSpace() != null && page.getSpace().getName() != null && !page.getSpace().getName().isEmpty())
        {
            result.append(" (");
            result.append(page.getSpace().getName());
            result.append(")");
        }
        return result.toString();
    }
}
