/*
 * Sends the Confluence REST calls for page attachments over an application link. It can download
 * an attachment's content, list a page's attachments, upload new files one request each, send new
 * data for an existing attachment, and delete one. Paths start from /rest/api/content; for page 42
 * the list and upload path is /rest/api/content/42/child/attachment. A failed download is raised
 * as an ExocetException; the other calls log failures through logConsumerService and carry on.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLinkRequest;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.UrlBuilder;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.RequestFilePart;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.ApplicationLinkRequester;
import com.dalralix.jira.plugins.exocet.service.remote.ErrorResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.AttachmentSearchResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceError;

import java.io.IOException;
import java.util.List;

/**
 * Class to get and create all attachment from and to Confluence. 
 *
 */
public class RemoteConfluenceAttachmentRequestService extends ApplicationLinkRequester {

	/**
	 * Confluence REST API base url (without host and port).
	 */
	private static final String CONFLUENCE_REST_API_BASE_URL 	= "/rest/api";

	/**
	 * Confluence Page URL prefix in the REST API (without host and port).
	 */
	private static final String PAGE_URL 				= CONFLUENCE_REST_API_BASE_URL + "/content";

	/**
	 * Confluence REST API url prefix to get and create pages attachments.
	 */
	private static final String CHILD_URL_PREFIX 		= "child";

	/**
	 * Confluence REST API url prefix to get and create pages attachments.
	 */
	private static final String ATTACHMENT_URL_PREFIX 	= "attachment";

	/**
	 * Confluence REST API url prefix to get and create pages attachments.
	 */
	private static final String ATTACHMENT_URL_DATA_PREFIX 	= "data";
	
	private final LogConsumerService logConsumerService; 

	/**
	 * Constructor
	 *
	 * @param jiraAuthenticationContext
	 * @param applicationLinkService
	 * @param logConsumerService
	 */
	public RemoteConfluenceAttachmentRequestService(
			JiraAuthenticationContext jiraAuthenticationContext,
			ApplicationLinkService applicationLinkService,
			LogConsumerService logConsumerService) {
		super(jiraAuthenticationContext, applicationLinkService);
		this.logConsumerService = logConsumerService;
	}

	/**
	 * Get the remote attachment content.
	 * 
	 * @param applicationId 
	 * 
	 * @param attachment
	 * @return
	 * @throws ExocetException 
	 */
	public StreamAndSize getConfluenceAttachmentContent(ApplicationId applicationId, ConfluenceAttachment attachment) 
			throws ExocetException {
		
		// The download link from the attachment is passed to createRequest as it stands.
		ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, attachment.getDownloadLink());
		try {
			return request.executeAndReturn(new ReturningResponseHandler<Response, StreamAndSize>() {
				@Override
				public StreamAndSize handle(Response response) throws ResponseException {
					// Any status of 400 or above becomes a ResponseException carrying the status
					// text, which is then rethrown as an ExocetException.
					if (response.getStatusCode() >= 400) {
						throw new ResponseException(response.getStatusText());
					}
					try {
						// The result is a StreamAndSize, which keeps the entire body in memory as
						// a byte array.
						return ExocetAttachmentUtils.consume(response.getResponseBodyAsStream());
					} catch (IOException e) {
						throw new ResponseException(e);
					}
				}
			});
		} catch (ResponseException e) {
			throw new ExocetException(e.getMessage());
		}
	}

	/**
	 * Get all attachments for the give page.
	 * 
	 * @param applicationId 
	 * 
	 * @param pageId
	 * @return
	 * @throws ExocetException 
	 */
	public List<ConfluenceAttachment> getPageAttachments(ApplicationId applicationId, String pageId) 
			throws ExocetException {
		
		// For pageId 42 this builds /rest/api/content/42/child/attachment.
		final UrlBuilder builder = new UrlBuilder(PAGE_URL);
		builder.addPath(pageId).addPath(CHILD_URL_PREFIX).addPath(ATTACHMENT_URL_PREFIX);

		final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, 
				builder.asUrlString());
		
		final Either<ErrorResult<ConfluenceError>, AttachmentSearchResult> result = 
				execute(request, AttachmentSearchResult.class, ConfluenceError.class);
		
		// On an error the method logs and returns an empty list, so callers see the same result as
		// for a page with no attachments.
		if (result.isLeft()) {
			ErrorResult<ConfluenceError> errorResult = result.left().get();
			this.logConsumerService.warn("Unable to get attachments from target page:%s", errorResult.getError().getMessage());
			return Lists.newArrayList();
		} else {
			return result.right().get().getResults();
		}
	}

	/**
	 * Add all give attachments in the give page.
	 *
	 * @param applicationId
	 * @param confluenceContent
	 * @param parts
	 * @throws ExocetException 
	 */
	public List<ConfluenceAttachment> addAttachments(ApplicationId applicationId, ConfluenceContent confluenceContent, List<RequestFilePart> parts) throws ExocetException {

		// parts must not be null; an empty list returns at once without sending anything.
		if (parts.size() == 0) {
			return Lists.newArrayList();
		}

		final List<ConfluenceAttachment> createdAttachments = Lists.newArrayList();
		
		// One POST per file, so a failed upload is only logged and the remaining files are still
		// sent; the result holds only what Confluence reports as created.
		for (RequestFilePart part : parts) {
			final UrlBuilder builder = new UrlBuilder(PAGE_URL);
			builder.addPath(confluenceContent.getId()).addPath(CHILD_URL_PREFIX).addPath(ATTACHMENT_URL_PREFIX);

			final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, builder.asUrlString());
			// create request part file
			request.setHeader("X-Atlassian-Token", "nocheck");
			request.setFiles( Lists.newArrayList(part) );

			final Either<ErrorResult<ConfluenceError>, AttachmentSearchResult> result = 
					execute(request, AttachmentSearchResult.class, ConfluenceError.class);

			if (result.isLeft()) {
				ErrorResult<ConfluenceError> errorResult = result.left().get();
				logConsumerService.warn("Unable to create attachments on target page:%s. Error : %s", 
						part.getFileName(), 
						errorResult.getError().getMessage());
			} else {
				// A successful response can carry null results, which are skipped.
				List<ConfluenceAttachment> results = result.right().get().getResults();
				if (results != null) {
					createdAttachments.addAll(results);
				}
			}
		}

		return createdAttachments;
	}

	/**
	 * Update the given attachment.
	 * @param applicationId
	 * @param confluenceContent
	 * @param confluenceAttachment
	 * @param tempFile
	 * @param updateComment 
	 * @throws ExocetException 
	 */
	public void updateAttachment(ApplicationId applicationId, ConfluenceContent confluenceContent, 
	                ConfluenceAttachment confluenceAttachment, RequestFilePart tempFile, 
	                boolean notifyWatchers, String updateComment) throws ExocetException {
        // For content 42 and attachment id att99 this builds
        // /rest/api/content/42/child/attachment/att99/data.
        final UrlBuilder builder = new UrlBuilder(PAGE_URL);
        builder.addPath(confluenceContent.getId()).addPath(CHILD_URL_PREFIX)
                .addPath(ATTACHMENT_URL_PREFIX).addPath(confluenceAttachment.getId()).addPath(ATTACHMENT_URL_DATA_PREFIX);

        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, builder.asUrlString());

        // create request part file
        request.setHeader("X-Atlassian-Token", "nocheck");
        request.setFiles(Lists.newArrayList(tempFile));
        
        // Update headers 
        request.addHeader("minorEdit", (notifyWatchers)? "false" : "true");
        // The comment header is sent only for a non-null, non-empty comment.
        if (Strings.nullToEmpty(updateComment).length() > 0) {
            request.addHeader("comment", updateComment);
        }
        
        // A ResponseException is logged and not rethrown, so the caller moves on to the next
        // attachment.
        try {
            request.execute();
        } catch (ResponseException e) {
            this.logConsumerService.warn("Unable to update attachment %s in page %s", confluenceAttachment.getTitle(), confluenceContent.getId());
        }
    }

	/**
	 * Delete the given attachment.
	 * 
	 * @param applicationId
	 * @param confluenceContent
	 * @param attachmentToDelete
	 * @throws ExocetException 
	 */
	public void deleteAttachment(ApplicationId applicationId, ConfluenceContent confluenceContent, ConfluenceAttachment attachmentToDelete) 
	        throws ExocetException {
	    
	    // Builds /rest/api/content followed by the attachment id and sends a DELETE to it.
	    final UrlBuilder builder = new UrlBuilder(PAGE_URL);
        builder.addPath(attachmentToDelete.getId());

        final ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.DELETE, builder.asUrlString());
        
        try {
            request.execute();
        } catch (ResponseException e) {
            this.logConsumerService.warn("Unable to update attachment %s in page %s", attachmentToDelete.getTitle(), confluenceContent.getId());
        }
	}
}
