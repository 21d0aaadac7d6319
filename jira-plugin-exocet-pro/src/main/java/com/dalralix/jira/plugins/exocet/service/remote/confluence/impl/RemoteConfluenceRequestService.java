/*
 * Talks to a linked Confluence server's REST API through application-link requests. It lists
 * spaces and pages, searches pages with CQL, reads single pages, creates and updates pages with
 * their labels and attachments, and converts page bodies to storage form. Each remote call builds
 * a URL, sends it through createRequest and one of the execute overloads inherited from
 * ApplicationLinkRequester, and turns the outcome into values, Option results or ExocetException.
 * Listing spaces, and listing pages in a space, walks result batches by feeding each response's
 * start, size and limit into the next request; the other searches send a single request. Page
 * creation and update first write the content, then apply labels and attachments, and collect
 * those later failures into an UpdateResult instead of throwing.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.impl;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLinkRequest;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.UrlBuilder;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.PageBody;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.PageContentType;
import com.dalralix.jira.plugins.exocet.service.remote.ApplicationLinkRequester;
import com.dalralix.jira.plugins.exocet.service.remote.ErrorResult;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.RemoteAttachmentService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.CreatePageRequest;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageExpand;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.UpdateResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContentBody;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContentBuilder;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceError;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceSpace;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Label;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.LabelsSearchResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.PageDetailsSearchResponse;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.PageSearchRequest;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.PageSearchResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.RemoteBodyStorageType;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.SpaceSearchRequest;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.SpaceSearchResponse;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Version;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

public class RemoteConfluenceRequestService extends ApplicationLinkRequester
{
    /**
     * Paths are composed from this prefix: content at /rest/api/content, search at
     * /rest/api/content/search and spaces at /rest/api/space; the conversion path below spells the
     * prefix out again.
     */
    private final static String CONFLUENCE_REST_API_BASE_URL   = "/rest/api";
    private final static String PAGE_URL                       = CONFLUENCE_REST_API_BASE_URL + "/content";
    private final static String PAGE_SEARCH_URL                = PAGE_URL + "/search";
    /**
     * Used as a path segment after a page id, giving /rest/api/content/{id}/label both for adding
     * labels (POST) and for deleting them (DELETE with a name parameter).
     */
    private final static String PAGE_LABEL_URL_PREFIX          = "label";
    private final static String SPACE_URL                      = CONFLUENCE_REST_API_BASE_URL + "/space";
    /**
     * Fixed comma-separated expand list sent only by the page-details search, so one response
     * carries the view body, last-update history, space and labels of every matched page.
     */
    private final static String EXPAND_PAGES_DETAILS_VALUE     = "body.view" + ",history.lastUpdated" + ",space" + ",metadata.labels";
    private final static String CONVERT_TO_STORAGE             = "/rest/api/contentbody/convert/storage";
    private final static String EXPAND_QUERY                   = "expand";

    /**
     * One Gson instance serialises every request body (page content, labels, conversion bodies)
     * and parses raw error text in tryToGetExplicitErrorMessage.
     */
    private final Gson gson = new Gson();

    private final RemoteAttachmentService remoteAttachmentService;
    private final LogConsumerService logConsumerService;

    public RemoteConfluenceRequestService(ApplicationLinkService applicationLinkService, JiraAuthenticationContext authenticationContext, RemoteAttachmentService remoteAttachmentService, LogConsumerService logConsumerService)
    {
        // The auth context and link service go to ApplicationLinkRequester, whose createRequest
        // and execute overloads every remote call in this class goes through.
        super(authenticationContext, applicationLinkService);
        this.remoteAttachmentService = remoteAttachmentService;
        this.logConsumerService = logConsumerService;
    }

    public List<ConfluenceSpace> getAllSpaces(ApplicationId applicationId) throws ExocetException
    {
        // Starts from whatever start and limit a fresh SpaceSearchRequest carries, then keeps
        // requesting until getNextSearchRequest returns null, appending each batch in server
        // order; any failed request throws, and the spaces gathered so far are lost.
        SpaceSearchRequest searchRequest = new SpaceSearchRequest();
        final List<ConfluenceSpace> spaces = Lists.newArrayList();
        do
        {
            final SpaceSearchResponse spaceList = getSpaceList(applicationId, searchRequest);
            spaces.addAll(spaceList.getSpaces());
            searchRequest = getNextSearchRequest(spaceList);
        } while (searchRequest != null);
        return spaces;
    }

    private SpaceSearchRequest getNextSearchRequest(final SpaceSearchResponse spaceList)
    {
        // A short batch means the server has nothing more, so paging stops. Example: limit 25,
        // start 0 and size 25 give a next request at start 25; if that returns size 10, then 10 <
        // 25 ends the loop. A final full batch costs one extra request, which comes back short and
        // ends the loop.
        if (spaceList.getSize() < spaceList.getLimit())
        {
            return null;
        }

        SpaceSearchRequest request = new SpaceSearchRequest();
        // The next offset is this batch's start plus the number of items actually returned, and
        // the limit echoed by the server is reused, so the next batch begins right after the last
        // item received.
        request.setStart(spaceList.getStart() + spaceList.getSize());
        request.setLimit(spaceList.getLimit());
        return request;
    }

    private SpaceSearchResponse getSpaceList(ApplicationId applicationId, SpaceSearchRequest searchRequest) throws ExocetException
    {
        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, buildSpaceSearchUrl(searchRequest));
        return execute(request, SpaceSearchResponse.class);
    }

    private String buildSpaceSearchUrl(SpaceSearchRequest searchRequest)
    {
        // Start and limit are always sent, taken from the request as they stand.
        UrlBuilder urlBuilder = new UrlBuilder(SPACE_URL);
        urlBuilder.addParameter("start", searchRequest.getStart());
        urlBuilder.addParameter("limit", searchRequest.getLimit());
        return urlBuilder.asUrlString();
    }

    private String buildPageSearchUrl(PageSearchRequest searchRequest)
    {
        UrlBuilder urlBuilder = new UrlBuilder(PAGE_SEARCH_URL);
        urlBuilder.addParameter("start", searchRequest.getStart());
        urlBuilder.addParameter("limit", searchRequest.getLimit());
        // Expand is optional here. findPagesByCql sets it from its varargs and leaves it null when
        // none are given, and getPages does not set it, so those requests carry no expand
        // parameter.
        if (searchRequest.getExpand() != null)
        {
            urlBuilder.addParameter(EXPAND_QUERY, searchRequest.getExpand());
        }
        urlBuilder.addParameter("cql", searchRequest.getCql());
        return urlBuilder.asUrlString();
    }

    private String buildPageDetailsSearchUrl(PageSearchRequest searchRequest)
    {
        // Unlike buildPageSearchUrl, the expand value is fixed to EXPAND_PAGES_DETAILS_VALUE
        // instead of being taken from the request.
        final UrlBuilder urlBuilder = new UrlBuilder(PAGE_SEARCH_URL);
        urlBuilder.addParameter("start", searchRequest.getStart());
        urlBuilder.addParameter("limit", searchRequest.getLimit());
        urlBuilder.addParameter("cql", searchRequest.getCql());
        urlBuilder.addParameter(EXPAND_QUERY, EXPAND_PAGES_DETAILS_VALUE);
        return urlBuilder.asUrlString();
    }

    public Option<ConfluenceSpace> getSpaceByKey(String spaceKey, ApplicationId applicationId) throws ExocetException
    {
        // The key is appended as a raw path segment. Option.option turns a null parsed body into
        // none, while HTTP failures are thrown by execute instead of becoming none.
        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, SPACE_URL + "/" + spaceKey);
        return Option.option(execute(request, ConfluenceSpace.class));
    }

    public List<ConfluenceContent> getPages(ApplicationId applicationId, String spaceKey) throws ExocetException
    {
        // Every batch reuses the same CQL, and getNextSearchRequest rebuilds the request from it,
        // so paging keeps the space filter; no expand is requested.
        final String cql = findPagesBySpaceKeyCql(spaceKey);
        PageSearchRequest searchRequest = new PageSearchRequest(cql);
        final List<ConfluenceContent> pages = Lists.newArrayList();
        do
        {
            final PageSearchResult pagesList = getPagesList(applicationId, searchRequest);
            pages.addAll(pagesList.getResults());
            searchRequest = getNextSearchRequest(pagesList, cql);
        } while (searchRequest != null);
        return pages;
    }

    /**
     * Escapes backslashes and double quotes so the value can be used inside a quoted CQL string.
     */
    private static String escapeCql(final String value)
    {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before each quote would itself be doubled. Example: the input a"b\c becomes
        // a\"b\\c. A null value passes through unchanged.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String findPagesBySpaceKeyCql(final String spaceKey)
    {
        // The space key is quoted, so a key of DOC yields: type = page and space = "DOC".
        return "type = page and space = \"" + escapeCql(spaceKey) + "\"";
    }

    private String findPagesByTitleMatchCql(final String title)
    {
        // The trailing * is placed inside the quotes, after the escaped title, so the ~ text match
        // takes the title as a prefix pattern; a title of Release gives title ~ "Release*".
        return "type = page and title ~ \"" + escapeCql(title) + "*\"";
    }

    private String findPagesByExactTitleCql(final String spaceKey, final String title)
    {
        // Both space and title are escaped and compared with =, so a match needs the exact title
        // within that one space.
        return "type = page and space = \"" + escapeCql(spaceKey) + "\" and title = \"" + escapeCql(title) + "\"";
    }

    private String findPagesByIdsCql(final List<String> pageIds)
    {
        // Ids are joined unquoted with commas, so [12, 34] gives id in (12,34); an empty list
        // yields id in ().
        return "type = page and id in (" + Joiner.on(",").join(pageIds) + ")";
    }

    /**
     * This API query contains a sub query within the query param.
     * The search is "contains".
     *
     * @param applicationId The remote application link id.
     * @param title The page title pattern.
     * @return The list of all the pages match the given title.
     * @throws ExocetException To warn of any technical issues.
     */
    public List<ConfluenceContent> findPagesByTitleMatch(ApplicationId applicationId, final String title) throws ExocetException
    {
        // Space is always expanded, so each returned page carries its space. Only the first batch
        // of matches comes back, because findPagesByCql sends a single request.
        return findPagesByCql(applicationId, findPagesByTitleMatchCql(title), PageExpand.SPACE);
    }

    /**
     * This API query contains a sub query within the query param.
     * The search is against exact title match.
     *
     * @param applicationId The remote application link id.
     * @param spaceKey The key of the target space containing the page.
     * @param title The page exact title.
     * @return An optional page if found, none otherwise.
     * @throws ExocetException To warn of any technical issues.
     */
    public Option<ConfluenceContent> findPageByExactTitle(ApplicationId applicationId, final String spaceKey, String title, PageExpand... expands) throws ExocetException
    {
        // When several pages match, the first in the server's order is returned; the expands are
        // passed through to the search unchanged.
        final List<ConfluenceContent> pagesByCql = findPagesByCql(applicationId, findPagesByExactTitleCql(spaceKey, title), expands);
        if (pagesByCql.size() > 0)
        {
            return Option.some(pagesByCql.get(0));
        }
        return Option.none();
    }

    public List<ConfluencePageDetails> findPagesDetailsByIds(final ApplicationId applicationId, final List<String> pageIds) throws ExocetException
    {
        // All ids go into one CQL query, so the details come back from a single request.
        return findPagesDetailsByCql(applicationId, findPagesByIdsCql(pageIds));
    }

    /**
     * Same as {@link #findPagesByCql(com.atlassian.applinks.api.ApplicationId, String, PageExpand...)} but extract only the pages details.<br/>
     * This method allows to perform a single remote query to get page details instead of performing one remote query per page.
     *
     * @param applicationId The remote application link id.
     * @param cql The query string.
     * @return The pages details matching the query string.
     * @throws ExocetException To warn of any technical issues.
     */
    public List<ConfluencePageDetails> findPagesDetailsByCql(final ApplicationId applicationId, final String cql)
            throws ExocetException
    {
        // Only one request is made, with the request's initial start and limit, so matches beyond
        // that first batch are not fetched.
        PageSearchRequest searchRequest = new PageSearchRequest(cql);
        final List<ConfluencePageDetails> pages = Lists.newArrayList();
        final PageDetailsSearchResponse pagesList = getPagesDetailsList(applicationId, searchRequest);
        // Each page's links gain the response's base link under the key base before the pages are
        // copied into the result list.
        setBaseUrlForConfluencePages(pagesList.getPages(), pagesList.getBaseLink());
        pages.addAll(pagesList.getPages());
        return pages;
    }

    private void setBaseUrlForConfluencePages(List<ConfluencePageDetails> pages, String baseUrl)
    {
        // A null page list is skipped here without error.
        if (pages != null)
        {
            for (ConfluencePageDetails pageDetails : pages)
            {
                pageDetails.getLinks().put("base", baseUrl);
            }
        }
    }

    /**
     * Generic CQL page query.
     *
     * @param applicationId The remote application link id.
     * @param query The query string.
     * @return The pages matching the query string.
     * @throws ExocetException To warn of any technical issues.
     */
    public List<ConfluenceContent> findPagesByCql(final ApplicationId applicationId, final String query, PageExpand... expands)
            throws ExocetException
    {
        PageSearchRequest searchRequest = new PageSearchRequest(query);
        // An empty expands array serialises to null, which keeps the expand parameter out of the
        // URL.
        searchRequest.setExpand(serialiseExpands(expands));
        final List<ConfluenceContent> pages = Lists.newArrayList();
        // A single request with no paging: the caller gets at most one batch, sized by whatever
        // limit a new PageSearchRequest carries.
        final PageSearchResult pagesList = getPagesList(applicationId, searchRequest);
        pages.addAll(pagesList.getResults());
        return pages;
    }

    private String serialiseExpands(PageExpand... expands)
    {
        // With no expands null is returned instead of an empty string, because buildPageSearchUrl
        // adds the parameter only for non-null values. Two expands give their expand names joined
        // as name1,name2.
        if (expands.length == 0)
        {
            return null;
        }
        if (expands.length == 1)
        {
            // A single expand needs no separator, and this gives the same result the loop would.
            return expands[0].getExpandName();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (PageExpand expand : expands)
        {
            // A comma goes before every name except the first.
            if (stringBuilder.length() > 0)
            {
                stringBuilder.append(",");
            }
            stringBuilder.append(expand.getExpandName());
        }
        return stringBuilder.toString();
    }

    private PageSearchResult getPagesList(ApplicationId applicationId, PageSearchRequest searchRequest) throws ExocetException
    {
        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, buildPageSearchUrl(searchRequest));
        return execute(request, PageSearchResult.class);
    }

    private PageDetailsSearchResponse getPagesDetailsList(ApplicationId applicationId, PageSearchRequest searchRequest) throws ExocetException
    {
        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, buildPageDetailsSearchUrl(searchRequest));
        return execute(request, PageDetailsSearchResponse.class);
    }

    /**
     * Same stop rule and offset arithmetic as the space variant. The CQL is passed in because a
     * fresh PageSearchRequest is built from it, and any expand on the previous request is not
     * carried over.
     */
    private PageSearchRequest getNextSearchRequest(final PageSearchResult spaceList, final String cql)
    {
        if (spaceList.getSize() < spaceList.getLimit())
        {
            return null;
        }

        PageSearchRequest request = new PageSearchRequest(cql);
        request.setStart(spaceList.getStart() + spaceList.getSize());
        request.setLimit(spaceList.getLimit());
        return request;
    }

    public Option<ConfluenceContent> getPage(ApplicationId applicationId, String id, PageExpand... pageExpands) throws ExocetException
    {
        // A null id returns none without any remote call.
        if (id == null)
        {
            return Option.none();
        }
        UrlBuilder urlBuilder = new UrlBuilder(PAGE_URL);
        urlBuilder.addPath(id);
        // Expands are added only when present, so a call without them asks for the page's default
        // fields.
        if (pageExpands != null && pageExpands.length > 0)
        {
            urlBuilder.addParameter(EXPAND_QUERY, getExpandsAsList(pageExpands));
        }
        ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, urlBuilder.asUrlString());
        // Errors are parsed as ConfluenceError so that the status code can be checked.
        Either<ErrorResult<ConfluenceError>, ConfluenceContent> result = execute(request, ConfluenceContent.class, ConfluenceError.class);
        if (result.isLeft())
        {
            ErrorResult<ConfluenceError> errorResult = result.left().get();
            ConfluenceError error = errorResult.getError();
            // Three outcomes: a parsed 404 means the page does not exist and yields none; any
            // other parsed error throws with Confluence's message; an error body that could not be
            // parsed throws with the raw response text.
            if (error != null)
            {
                if (error.getStatusCode() == 404)
                {
                    return Option.none();
                }
                else
                {
                    throw new ExocetException(error.getMessage());
                }
            }
            throw new ExocetException(errorResult.getRawMessage());
        }
        else
        {
            return Option.some(result.right().get());
        }
    }

    private String getExpandsAsList(PageExpand[] pageExpands)
    {
        // The empty-string branch is not reached from getPage, which calls this only with at least
        // one expand.
        if (pageExpands == null || pageExpands.length == 0)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PageExpand expand : pageExpands)
        {
            if (sb.length() > 0)
            {
                sb.append(",");
            }
            sb.append(expand.getExpandName());
        }
        return sb.toString();
    }

    /**
     * Create the confluence content and all the attributes related to the page.<br/>
     * When the content creation fails, only the content creation message will be given.
     *
     * @param applicationId The target application link id.
     * @param createPageRequest The page to create.
     * @return The update result (never {@code null}).
     */
    public UpdateResult createPage(final ApplicationId applicationId, CreatePageRequest createPageRequest)
    {
        ConfluenceContent confluenceContent;
        try
        {
            // If the page itself cannot be created, no labels or attachments are tried and the
            // result carries only that error message.
            confluenceContent = createConfluenceContent(applicationId, createPageRequest);
        }
        catch (ExocetException e)
        {
            return UpdateResult.pageError(e.getSingleErrorMessage());
        }

        final PageContent pageContent = createPageRequest.getPageContent();
        // From here on the page exists, so the result starts as created and later failures are
        // only attached to it.
        UpdateResult createResult = UpdateResult.pageCreated(confluenceContent);
        if (pageContent.getLabels() != null && pageContent.getLabels().size() > 0)
        {
            try
            {
                // All labels are added in one request against the id of the page Confluence
                // returned.
                addPageLabels(applicationId, confluenceContent, pageContent.getLabels());
            }
            catch (ExocetException e)
            {
                // A label failure is recorded but does not stop attachments from being added.
                createResult.addLabelError(e);
            }
        }
        if (pageContent.hasAttachments())
        {
            try
            {
                // The attachment service receives both the requested content and the page that was
                // created.
                remoteAttachmentService.addRemotePageAttachments(applicationId, pageContent, confluenceContent);
            }
            catch (ExocetException e)
            {
                createResult.addAttachmentError(e);
            }
        }

        return createResult;
    }

    /**
     * Update the confluence content and all the attributes related to the page.<br/>
     * When the content update fails, only the content update message will be given.
     *
     * @param applicationId The target application link id.
     * @param existingPage The page to update.
     * @param pageContent The page new content.
     * @param notifyWatchers Whether or not to send watchers notifications.
     * @param updateComment The version/update comment.
     * @return The update result (never {@code null}).
     */
    public UpdateResult updatePage(final ApplicationId applicationId, final ConfluenceContent existingPage, PageContent pageContent, boolean notifyWatchers, String updateComment)
    {
        ConfluenceContent confluenceContent;
        try
        {
            // A failed content update returns at once with its message, and label and attachment
            // changes are then skipped.
            confluenceContent = updateConfluenceContent(applicationId, existingPage, pageContent, notifyWatchers, updateComment);
        }
        catch (ExocetException e)
        {
            return UpdateResult.pageError(e.getSingleErrorMessage());
        }

        UpdateResult result = UpdateResult.pageUpdated(confluenceContent);
        // Both label diffs compare against existingPage, the page as it was passed in before the
        // update, not against the content Confluence returned.
        List<Label> labelsToAdd = getLabelsToAdd(existingPage, pageContent);
        List<Label> labelsToDelete = getLabelsToDelete(existingPage, pageContent);

        // Adding runs before deleting, and a failure in one does not prevent the other.
        if (labelsToAdd != null && labelsToAdd.size() > 0)
        {
            try
            {
                addPageLabels(applicationId, confluenceContent, labelsToAdd);
            }
            catch (ExocetException e)
            {
                result.addLabelError(e);
            }
        }
        if (labelsToDelete != null && labelsToDelete.size() > 0)
        {
            try
            {
                // Deletion goes label by label. Labels whose request failed are returned instead
                // of thrown, and their joined names become a single label error through the
                // message key.
                List<Label> errorLabels = deletePageLabels(applicationId, confluenceContent, labelsToDelete);
                if (errorLabels != null && errorLabels.size() > 0)
                {
                    result.addLabelError(getText("exocet.runtime.remote.confluence.target.page.update.label.error", asStringList(errorLabels)));
                }
            }
            catch (ExocetException e)
            {
                // An ExocetException here comes from building a delete request, and it ends the
                // remaining deletions.
                result.addLabelError(e);
            }
        }

        try
        {
            // Attachments are always synchronised, even when the new content has none, against the
            // existing page instead of the updated one; failures are recorded the same way as
            // label errors.
            remoteAttachmentService.updateRemotePageAttachments(applicationId, existingPage, pageContent, notifyWatchers, updateComment);
        }
        catch (ExocetException e)
        {
            result.addAttachmentError(e);
        }

        return result;
    }

    /**
     * Return the label's names concatenated.<br/>
     * Method for easy message display.<br/>
     * Example: foo, bar, foobar.
     *
     * @param labels The labels whose names will be concatenated.
     * @return The comma separated values representing labels names.
     */
    private String asStringList(final List<Label> labels)
    {
        // Null or empty input gives an empty string. Example: labels foo and bar give foo, bar.
        if (labels == null || labels.size() == 0)
        {
            return "";
        }
        if (labels.size() == 1)
        {
            return labels.get(0).getName();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Label label : labels)
        {
            if (stringBuilder.length() > 0)
            {
                stringBuilder.append(", ");
            }
            stringBuilder.append(label.getName());
        }
        return stringBuilder.toString();
    }

    /**
     * Return the existing page labels missing from the new content, or {@code null} if the page has no label.
     */
    private List<Label> getLabelsToDelete(ConfluenceContent existingPage, PageContent pageContent)
    {
        // Emptiness is judged by the labels' reported size, not by the results list. If the page
        // has no labels, null is returned and updatePage skips deletion.
        if (existingPage.getMetadata() == null
                || existingPage.getMetadata().getLabels() == null
                || existingPage.getMetadata().getLabels().getSize() == 0)
        {
            return null;
        }

        final List<Label> existingLabels = existingPage.getMetadata().getLabels().getResults();
        // New content without labels means every existing label is removed.
        if (pageContent.getLabels() == null || pageContent.getLabels().size() == 0)
        {
            return existingLabels;
        }

        List<Label> labelsToDelete = Lists.newArrayList();
        for (Label label : existingLabels)
        {
            // Matching is by name, ignoring case, so an existing Foo is kept when the new content
            // has foo. Example: existing [A, b] and new [B] delete only A.
            if (!containsLabel(pageContent.getLabels(), label))
            {
                labelsToDelete.add(label);
            }
        }

        return labelsToDelete;
    }

    /**
     * Return all the labels to add to an existing page.<br/>
     * If the page content has no labels, its labels are returned as they are (possibly {@code null}).
     *
     * @param existingPage Already existing page.
     * @param pageContent The page content with list of labels.
     * @return The labels to add to the existing page.
     */
    private List<Label> getLabelsToAdd(final ConfluenceContent existingPage, final PageContent pageContent)
    {
        if (pageContent.getLabels() == null || pageContent.getLabels().size() == 0)
        {
            // With no new labels, the null or empty list itself is returned, and updatePage then
            // skips adding.
            return pageContent.getLabels();
        }

        if (existingPage.getMetadata() == null
                || existingPage.getMetadata().getLabels() == null
                || existingPage.getMetadata().getLabels().getSize() == 0)
        {
            // On a page without labels, every new label is added.
            return pageContent.getLabels();
        }

        List<Label> labelsToAdd = Lists.newArrayList();
        final List<Label> existingLabels = existingPage.getMetadata().getLabels().getResults();
        for (Label label : pageContent.getLabels())
        {
            // Example: existing [A] and new [a, c] add only c, since a matches A when case is
            // ignored.
            if (!containsLabel(existingLabels, label))
            {
                labelsToAdd.add(label);
            }
        }

        return labelsToAdd;
    }

    /**
     * Search whether or not the existing labels contain the given label.
     *
     * @param existingLabels List of labels to match.
     * @param labelToTest The label to look for, compared by name ignoring case.
     * @return {@code true} if the labels list contains the given label, {@code false} otherwise.
     */
    private boolean containsLabel(final List<Label> existingLabels, final Label labelToTest)
    {
        // This is a linear scan. It needs non-null names on the list's labels, since
        // equalsIgnoreCase is called on them; a null name on labelToTest never matches.
        for (Label label : existingLabels)
        {
            if (label.getName().equalsIgnoreCase(labelToTest.getName()))
            {
                return true;
            }
        }
        return false;
    }

    private List<Label> deletePageLabels(final ApplicationId applicationId, final ConfluenceContent confluenceContent, final List<Label> labelList) throws ExocetException
    {
        List<Label> errorLabel = Lists.newArrayList();
        for (Label label : labelList)
        {
            // Each label gets its own DELETE, with the label name as a query parameter, so N
            // labels cost N requests.
            UrlBuilder builder = new UrlBuilder(PAGE_URL).addPath(confluenceContent.getId()).addPath(PAGE_LABEL_URL_PREFIX);
            builder.addParameter("name", label.getName());
            ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.DELETE, builder.asUrlString());
            try
            {
                // The response body is not read. Only a ResponseException marks the label as
                // failed, and the loop moves on to the next label.
                request.execute();
            }
            catch (ResponseException e)
            {
                errorLabel.add(label);
            }
        }

        return errorLabel;
    }

    private void addPageLabels(final ApplicationId applicationId, final ConfluenceContent confluenceContent, final List<Label> labelList) throws ExocetException
    {
        // All labels go in one POST, as a JSON array that Gson builds from the copied labels.
        UrlBuilder builder = new UrlBuilder(PAGE_URL).addPath(confluenceContent.getId()).addPath(PAGE_LABEL_URL_PREFIX);
        ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, builder.asUrlString());
        request.setHeader("Content-Type", "application/json;charset=UTF-8");
        // Ids are stripped, so only the prefix and name of each label are sent.
        request.setRequestBody(gson.toJson(removeLabelsId(labelList)));
        // The success body is parsed as LabelsSearchResult, but only the error side is used.
        Either<ErrorResult<ConfluenceError>, LabelsSearchResult> result = execute(request, LabelsSearchResult.class, ConfluenceError.class);
        if (result.isLeft())
        {
            ErrorResult<ConfluenceError> errorResult = result.left().get();
            throw toError(errorResult);
        }
    }

    /**
     * Copy each label and return a list with labels without id.
     *
     * @param labelList The list of labels for which id will be removed.
     * @return All the given labels without their id.
     */
    private List<Label> removeLabelsId(final List<Label> labelList)
    {
        List<Label> noIdLabels = Lists.newArrayList();
        for (Label label : labelList)
        {
            // New Label objects are built, so the caller's labels keep their ids.
            noIdLabels.add(new Label(label.getPrefix(), label.getName()));
        }
        return noIdLabels;
    }

    private ConfluenceContent createConfluenceContent(final ApplicationId applicationId, final CreatePageRequest createPageRequest) throws ExocetException
    {
        // The create payload carries parent id, space key, title, type page, and the body with its
        // mapped representation.
        final ConfluenceContent confluenceContent = toConfluenceContent(createPageRequest);
        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, PAGE_URL);
        request.setHeader("Content-Type", "application/json;charset=UTF-8");
        request.setRequestBody(gson.toJson(confluenceContent));
        Either<ErrorResult<ConfluenceError>, ConfluenceContent> result = execute(request, ConfluenceContent.class, ConfluenceError.class);
        if (result.isLeft())
        {
            ErrorResult<ConfluenceError> errorResult = result.left().get();
            throw toError(errorResult);
        }
        return result.right().get();
    }

    private ConfluenceContent updateConfluenceContent(final ApplicationId applicationId, final ConfluenceContent existingPage, final PageContent content, boolean notifyWatchers, String updateComment) throws ExocetException
    {
        // The update payload holds only type, title and body; space and parent are not sent.
        final ConfluenceContent confluenceContent = toConfluenceContent(content);
        confluenceContent.setVersion(new Version());
        // Not notifying watchers is expressed as a minor edit: notifyWatchers false sends
        // minorEdit true.
        confluenceContent.getVersion().setMinorEdit(!notifyWatchers);
        // A null or empty comment leaves the version message unset.
        if (Strings.nullToEmpty(updateComment).length() > 0)
        {
            confluenceContent.getVersion().setMessage(updateComment);
        }
        // The version sent is one above the existing page's. Example: an existing version 4 sends
        // 5, and a missing or non-positive number sends 1.
        if (existingPage.getVersion() != null && existingPage.getVersion().getNumber() > 0)
        {
            confluenceContent.getVersion().setNumber(existingPage.getVersion().getNumber() + 1);
        }
        else
        {
            confluenceContent.getVersion().setNumber(1);
        }

        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.PUT, PAGE_URL + "/" + existingPage.getId());
        request.setHeader("Content-Type", "application/json;charset=UTF-8");
        request.setRequestBody(gson.toJson(confluenceContent));
        Either<ErrorResult<ConfluenceError>, ConfluenceContent> result = execute(request, ConfluenceContent.class, ConfluenceError.class);
        if (result.isLeft())
        {
            ErrorResult<ConfluenceError> errorResult = result.left().get();
            throw toError(errorResult);
        }
        return result.right().get();
    }

    private ConfluenceContent toConfluenceContent(final CreatePageRequest request)
    {
        final PageContent pageContent = request.getPageContent();
        final ConfluenceContentBuilder builder = new ConfluenceContentBuilder();
        builder.parentId(request.getParentId()).spaceKey(request.getSpaceKey()).title(pageContent.getTitle());
        builder.type("page");
        // The body type goes through getRemoteBodyType, so a null or unmapped type is sent as
        // storage.
        builder.body(pageContent.getPageBody().getContent(), getRemoteBodyType(pageContent.getPageBody().getType()));
        return builder.build();
    }

    private ConfluenceContent toConfluenceContent(final PageContent pageContent)
    {
        final ConfluenceContentBuilder builder = new ConfluenceContentBuilder();
        builder.type("page");
        builder.title(pageContent.getTitle());
        builder.body(pageContent.getPageBody().getContent(), getRemoteBodyType(pageContent.getPageBody().getType()));
        return builder.build();
    }

    private RemoteBodyStorageType getRemoteBodyType(PageContentType type)
    {
        // Null, and every type other than RAW and WIKI (XHTML included), maps to STORAGE.
        if (type == null)
        {
            return RemoteBodyStorageType.STORAGE;
        }
        switch (type)
        {
            case RAW:
                return RemoteBodyStorageType.RAW;
            case WIKI:
                return RemoteBodyStorageType.WIKI;
            default:
                return RemoteBodyStorageType.STORAGE;
        }
    }

    private ExocetException toError(final ErrorResult<ConfluenceError> errorResult)
    {
        // Prefers Confluence's own message when the error body parsed and the message is
        // non-empty; otherwise it falls back to the raw response text.
        if (errorResult.getError() != null
                && errorResult.getError().getMessage() != null
                && !errorResult.getError().getMessage().isEmpty()
                )
        {
            return new ExocetException(errorResult.getError().getMessage());
        }
        return new ExocetException(errorResult.getRawMessage());
    }

    private <T> T execute(ApplicationLinkRequest request, Class<T> responseClass) throws ExocetException
    {
        // Error bodies are parsed as ExocetErrorCollection first. When that holds errors, the
        // exception is built from the whole collection; otherwise the raw text gets a second try
        // as a ConfluenceError.
        final Either<ErrorResult<ExocetErrorCollection>, T> result = execute(request, responseClass, ExocetErrorCollection.class);
        if (result.isLeft())
        {
            final ErrorResult<ExocetErrorCollection> errorResult = result.left().get();
            if (errorResult.getError() != null && errorResult.getError().hasAnyErrors())
            {
                throw new ExocetException(errorResult.getError());
            }
            else
            {
                throw new ExocetException(tryToGetExplicitErrorMessage(errorResult.getRawMessage()));
            }
        }
        else
        {
            return result.right().get();
        }
    }

    private String tryToGetExplicitErrorMessage(String jsonError)
    {
        try
        {
            // If the text parses into a ConfluenceError, its message is returned in place of the
            // raw text; a null parse result or invalid JSON returns the text unchanged.
            ConfluenceError confluenceError = gson.fromJson(jsonError, ConfluenceError.class);
            return confluenceError != null ? confluenceError.getMessage() : jsonError;
        }
        catch (JsonSyntaxException e)
        {
            // Ignore, not a valid json, just return the text
        }
        return jsonError;
    }

    public String getXhtmlFromWiki(ApplicationId applicationId, String content) throws ExocetException
    {
        // Wraps the wiki markup as a WIKI body so that it goes through the conversion request.
        return getXhtml(applicationId, new PageBody(PageContentType.WIKI, content));
    }

    public String getXhtml(ApplicationId applicationId, PageBody pageBody) throws ExocetException
    {
        // XHTML content is returned as it is, with no remote call.
        if (pageBody.getType() == PageContentType.XHTML)
        {
            return pageBody.getContent();
        }
        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, CONVERT_TO_STORAGE);
        request.setHeader("Content-Type", "application/json;charset=UTF-8");
        // The representation name comes from getRemoteBodyType(...).getValue(), so RAW and WIKI
        // keep their own types while a null type is sent as storage.
        ConfluenceContentBody contentBody = new ConfluenceContentBody(getRemoteBodyType(pageBody.getType()).getValue(), pageBody.getContent());
        request.setRequestBody(gson.toJson(contentBody));
        final Either<ErrorResult<ConfluenceError>, ConfluenceContentBody> result = execute(request, ConfluenceContentBody.class, ConfluenceError.class);
        // On success the converted body's value is returned; on failure toError turns the error
        // into the thrown exception.
        if (result.isRight())
        {
            return result.right().get().getValue();
        }
        else
        {
            throw toError(result.left().get());
        }
    }
}
