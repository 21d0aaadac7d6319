/*
 * Copies attachments between the local Jira and remote Confluence pages or Jira issues over
 * application links. Adding to a page gathers local Jira attachments first and Confluence
 * attachments second, keeps the first of each name, drops names already on the page, then uploads
 * them all in one batch. Updating a page matches attachments to the page's current attachments by
 * name and splits them into create, update and delete sets, run in that order. Copying to an issue
 * uploads one attachment at a time. Every upload passes through a temporary file wrapped in a
 * RequestFilePart, which is deleted in a finally block once the request is done.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.net.RequestFilePart;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.JiraAttachment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import javax.mail.internet.MimeUtility;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteAttachmentService {
	
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes; createTempFile skips only sizes strictly above this, so a
	 * file of exactly 10485760 bytes is still copied.
	 */
	private static final int MAX_CONFLUENCE_ATTACHMENT_SIZE = 10 * 1024 * 1024;

	/**
	 * Multipart form field name given to every RequestFilePart built in createRequestFilePart.
	 */
	public static final String ATTACHMENT_PARAMETER_NAME 	= "file";
	
	private final LocalJiraAttachmentRequestService			localJiraAttachmentRequestService;

	private final RemoteConfluenceAttachmentRequestService 	remoteConfluenceAttachmentRequestService;
	private final RemoteJiraAttachmentRequestService 		remoteJiraAttachmentRequestService;
	
	private final LogConsumerService						logConsumerService;

	/**
	 * The three request services are built here rather than injected; the Confluence one shares
	 * logConsumerService, so its warnings go to the same log as this class's.
	 */
	@Autowired
	public RemoteAttachmentService(@ComponentImport AttachmentManager attachmentManager, 
	        				@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
	        				@ComponentImport ApplicationLinkService applicationLinkService, 
	        				LogConsumerService logConsumerService) {
		super();
		this.localJiraAttachmentRequestService = 
		        new LocalJiraAttachmentRequestService(attachmentManager);

		this.logConsumerService = logConsumerService;
		this.remoteConfluenceAttachmentRequestService = 
		        new RemoteConfluenceAttachmentRequestService(jiraAuthenticationContext, applicationLinkService, logConsumerService);
		
		this.remoteJiraAttachmentRequestService =
		        new RemoteJiraAttachmentRequestService(jiraAuthenticationContext, applicationLinkService);
	}

	/**
	 * Add all attachments for the remote page
	 * 
	 * @param applicationId 
	 * @param pageContent
	 * @param confluenceContent
	 * @throws ExocetException 
	 */
	public void addRemotePageAttachments(final ApplicationId applicationId, final PageContent pageContent, final ConfluenceContent confluenceContent) throws ExocetException {
		// getPageAttachments returns an empty list when the lookup fails, so a failed lookup
		// filters nothing and every gathered attachment is posted.
		List<String> existingAttachmentNames = getPageAttachmentsNames(applicationId, confluenceContent.getId());
		
		List<AttachmentData> attachments = Lists.newArrayList();
		// Add Jira attachments		
		attachments.addAll(getAttachmentDataFromLocalJira(pageContent.getIssueAttachments()));
		
		// Add Confluence attachments
		attachments.addAll(getAttachmentDataFromConfluence(applicationId, pageContent.getAttachments()));
		
		// Duplicates are removed before the existing-name filter and Jira items were added first,
		// so a Jira and a Confluence attachment both named a.png leave only the Jira one.
		attachments = removeDuplicateAttachements(attachments);
		attachments = filterExistingAttachments(attachments, existingAttachmentNames);
		
		addRemotePageAttachments(applicationId, confluenceContent, attachments);
	}
	
	/**
	 * Keeps the first attachment of each name and preserves input order; each item is checked
	 * against all kept ones, so n items cost up to n(n-1)/2 comparisons.
	 */
	private List<AttachmentData> removeDuplicateAttachements(List<AttachmentData> attachments) {
		
		final List<AttachmentData> filteredAttachments = Lists.newArrayList();
		for (AttachmentData attachmentData : attachments) {
			if (containsAttachmentWithSameName(filteredAttachments, attachmentData)) {
				continue;
			}
			filteredAttachments.add(attachmentData);
		}
		return filteredAttachments;
	}

	/**
	 * String.equals makes the match exact and case-sensitive, so A.png and a.png count as
	 * different names.
	 */
	private boolean containsAttachmentWithSameName(List<AttachmentData> attachments, AttachmentData attachmentToTest) {
		for (AttachmentData attachment : attachments) {
			if (attachment.getName().equals(attachmentToTest.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * createTempFile catches its own exceptions, so the list usually holds one entry per
	 * attachment, with null for any that were skipped; the finally block deletes whatever was
	 * created even when the upload throws.
	 */
	private void addRemotePageAttachments(ApplicationId applicationId, ConfluenceContent confluenceContent, List<AttachmentData> attachments) 
	throws ExocetException {
		
		List<RequestFilePart> tempFiles = Lists.newArrayList();
		
		try {
			// Create the temp files
			tempFiles.addAll(createTempFiles(attachments));
	
			// Create the remote attachments
			remoteConfluenceAttachmentRequestService.addAttachments(applicationId, confluenceContent, tempFiles);
		} finally {
			// Delete files from the disk
			deleteAllFiles(tempFiles);
		}
	}
	
	/**
	 * Each file is created, uploaded and deleted before the next one starts, so at most one
	 * temporary file exists at a time; an ExocetException from updateAttachment stops the loop and
	 * leaves the remaining attachments unchanged.
	 */
	private void updateRemotePageAttachments(
	            ApplicationId applicationId, 
	            ConfluenceContent confluenceContent, 
                List<AttachmentUpdateActions.UpdateAttachment> attachments, 
                boolean notifyWatchers, 
                String updateComment) 
    throws ExocetException {

	    for (AttachmentUpdateActions.UpdateAttachment updateAttachment : attachments) {
		    // Declared outside the try so the finally block can reach it; deleteFile accepts null.
		    RequestFilePart tempFile = null;
		    try {
		        tempFile = createTempFile(updateAttachment.attachmentData);
			    remoteConfluenceAttachmentRequestService.updateAttachment(
			            applicationId, confluenceContent, updateAttachment.confluenceAttachment, tempFile, notifyWatchers, updateComment);
			} finally {
			    deleteFile(tempFile);
			}
		}
	}
	
	/**
	 * Each deletion is a separate request; deleteAttachment logs a ResponseException itself, so
	 * one failed delete does not stop the rest.
	 */
	private void deleteRemotePageAttachments(ApplicationId applicationId, ConfluenceContent confluenceContent, List<ConfluenceAttachment> attachmentsToDelete) throws ExocetException {
	    for (ConfluenceAttachment attachment : attachmentsToDelete) {
	        remoteConfluenceAttachmentRequestService.deleteAttachment(applicationId, confluenceContent, attachment);;
        }
	}

	/**
	 * Add attachments to the remote issue from the current jira.
	 * 
	 * @param applicationId 
	 * 
	 * @param remoteIssueId
	 * @param issueAttachments
	 * @return
	 * @throws ExocetException 
	 */
	public List<JiraAttachment> addRemoteIssueAttachments(ApplicationId applicationId, String remoteIssueId, List<Attachment> issueAttachments) 
			throws ExocetException {

		// The result follows the input order; copyAttachment returns null when the response list
		// is empty, so entries can be null.
		List<JiraAttachment> attachments = Lists.newArrayList();
		
		for (Attachment attachment : issueAttachments) {
			RequestFilePart requestFilePart = null;
			try {
			    JiraAttachmentData jiraAttachmentData = new JiraAttachmentData(attachment, localJiraAttachmentRequestService);
			    // If copyAttachment throws, the loop stops at this attachment, but the finally
			    // block still removes its temporary file.
			    requestFilePart = createTempFile(jiraAttachmentData);
				attachments.add(remoteJiraAttachmentRequestService.copyAttachment(applicationId, remoteIssueId, requestFilePart));
			} finally {
				// Delete files from the disk
				deleteFile(requestFilePart);
			}			
		}
				
		return attachments;
	}
	
	/**
	 * Titles of the page's current attachments, compared against AttachmentData names in
	 * filterExistingAttachments.
	 */
	private List<String> getPageAttachmentsNames(ApplicationId applicationId, String pageId) throws ExocetException {
		List<ConfluenceAttachment> pageAttachments = 
		        remoteConfluenceAttachmentRequestService.getPageAttachments(applicationId, pageId);
		List<String> names = Lists.newArrayList(); 
		for (ConfluenceAttachment attachment : pageAttachments) {
			names.add(attachment.getTitle());
		}
		return names;
	}

	/**
	 * A null list gives an empty result.
	 */
	private List<RequestFilePart> createTempFiles(List<AttachmentData> attachments) {
		final List<RequestFilePart> tempFiles = Lists.newArrayList();

		if (attachments != null) {
			for (AttachmentData attachment : attachments) {
				tempFiles.add(createTempFile(attachment));
			}
		}
		
		return tempFiles;
	}

	/**
	 * Returns null for a null attachment, an oversized one, a null stream or any exception, so
	 * every caller must accept null parts.
	 */
	private RequestFilePart createTempFile(AttachmentData attachment) {
		if (attachment == null) {
		    return null;
		}
		
		InputStream input = null;
		OutputStream output = null;
		File tmp = null;
		
		try {
			// The size is checked before getStream is called, so the content of an oversized
			// attachment is never opened.
			if (attachment.getSize() > MAX_CONFLUENCE_ATTACHMENT_SIZE) {
				logConsumerService.info("Exocet operation - Attachment '%s' has not been copied - Reason : File size (%s) over limit (10Mb)", 
						attachment.getName(), attachment.getSize());
				return null;
			}
			input = attachment.getStream();
			if (input == null) {
			    return null;
			}
	
			// Create a temporary file
			tmp = File.createTempFile("attachment-" + System.currentTimeMillis() + attachment.getId(), "tmp");
			output = new BufferedOutputStream(new FileOutputStream(tmp));
	
	        // Write the content of the attachment on a temp file
			ExocetAttachmentUtils.copy(input, output);
	
	    	return createRequestFilePart(attachment, tmp);
		} catch (Exception e) {
			logConsumerService.warn("Unable to load attachment %s: %s", attachment, e.getMessage());
			ExocetAttachmentUtils.closeSilently(output);
			if (tmp != null && !tmp.delete()) {
				tmp.deleteOnExit();
			}
			return null;
		} finally {
			// Runs on every path, including the early returns, so the input stream is always
			// closed once it has been opened.
			ExocetAttachmentUtils.closeSilently(input);
			ExocetAttachmentUtils.closeSilently(output);
		}
	}

	/**
	 * MimeUtility.encodeText returns ASCII names unchanged and encodes other names as an RFC 2047
	 * encoded word, so they survive in the multipart header.
	 */
	private RequestFilePart createRequestFilePart(AttachmentData attachment, final File tmp) {
		try {
			return new RequestFilePart(attachment.getMimetype(), MimeUtility.encodeText(attachment.getName()), tmp, ATTACHMENT_PARAMETER_NAME);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * A null list is ignored; null entries are handled by deleteFile.
	 */
	private void deleteAllFiles(List<RequestFilePart> tempFiles) {
		if (tempFiles == null) {
		    return;
		}
		
		for (RequestFilePart requestFilePart : tempFiles) {
			deleteFile(requestFilePart);
		}
	}

	/**
	 * Tries an immediate delete and falls back to deleteOnExit; every Throwable raised along the
	 * way is swallowed, so a call from a finally block never hides the original exception.
	 */
	private void deleteFile(RequestFilePart requestFilePart) {
		if (requestFilePart == null) {
		    // There is no file to delete
		    return;
		}
		try {
		    // Try to delete the file
			if (!requestFilePart.getFile().delete()) {
			    // Something wrong happen, ask to delete the file when JVM is terminated
				requestFilePart.getFile().deleteOnExit();
			}
		} catch (Exception e) {
			// Unable to delete file, try to set deleteExit option.
			try {
			    // Ask to delete the file when JVM terminated, in case where we can't delete file at that time
				requestFilePart.getFile().deleteOnExit();
			}catch(Throwable e1) {
			}
		}
	}
	
	/**
	 * Wraps each local attachment with the local request service; the content is read later, when
	 * createTempFile calls getStream.
	 */
	private Collection<? extends AttachmentData> getAttachmentDataFromLocalJira(List<Attachment> attachments) {
		List<JiraAttachmentData> result = Lists.newArrayList();
		if (attachments != null) {
			for (Attachment attachment : attachments) {
				result.add(new JiraAttachmentData(attachment, localJiraAttachmentRequestService));
			}
		}
		return result;
	}
	
	/**
	 * Wraps each Confluence attachment together with the application id and the Confluence request
	 * service, for reading through getStream later.
	 */
	private Collection<? extends AttachmentData> getAttachmentDataFromConfluence(ApplicationId applicationId, List<ConfluenceAttachment> attachments) {
		List<ConfluenceAttachmentData> result = Lists.newArrayList();
		if (attachments != null) {
			for (ConfluenceAttachment attachment : attachments) {
				result.add(new ConfluenceAttachmentData(applicationId, attachment, remoteConfluenceAttachmentRequestService));
			}
		}
		return result;
	}
	
	/**
	 * Names are matched exactly; existingAttachmentNames must not be null, even when it is empty.
	 */
	private List<AttachmentData> filterExistingAttachments(List<AttachmentData> attachments, List<String> existingAttachmentNames) {
		List<AttachmentData> filters = Lists.newArrayList();
		if (attachments != null) {
			for (final AttachmentData attachment : attachments) {
				if (!existingAttachmentNames.contains(attachment.getName())) {
					filters.add(attachment);
				}
			}
		}
		return filters;
	}

	/**
	 * Creates run first, then updates, then deletes; because matched page attachments were removed
	 * during the calculation, the delete set holds only page attachments that have no matching
	 * name.
	 */
	public void updateRemotePageAttachments(
	            ApplicationId applicationId, 
	            ConfluenceContent existingPage, 
	            PageContent pageContent, 
	            boolean notifyWatchers,
	            String updateComment) throws ExocetException {
	    
	    AttachmentUpdateActions updateActions = calculateAttachmentUpdateActions(applicationId, existingPage, pageContent);
	    if (updateActions.hasAttachmentsToCreate()) {
	        // Create new attachment
	        addRemotePageAttachments(applicationId, existingPage, updateActions.getAttachmentsToCreate());
	    }
	    
	    if (updateActions.hasAttachmentsToUpdate()) {
	        // Update all existing attachment
	        updateRemotePageAttachments(applicationId, existingPage, updateActions.getAttachmentsToUpdate(), notifyWatchers, updateComment);
        }
	    
	    if (updateActions.hasAttachmentsToDelete()) {
	        deleteRemotePageAttachments(applicationId, existingPage, updateActions.getAttachmentsToDelete());
	    }
    }

    /**
     * Example: the page has a.png and b.png and the content has a.png and c.png, giving update
     * a.png, create c.png and delete b.png.
     */
    private AttachmentUpdateActions calculateAttachmentUpdateActions(ApplicationId applicationId, ConfluenceContent existingPage, PageContent pageContent) {
        
        // This is the page's own results list, and getRemoveAttachmentWithSameName removes entries
        // from it, so the children of existingPage are changed by this call.
        final List<ConfluenceAttachment> existingAttachments = getAttachmentData(existingPage);
        
        // No content or no attachments means every attachment now on the page is deleted.
        if (pageContent == null || !pageContent.hasAttachments()) {
            // There is nothing to add
            return AttachmentUpdateActions.withDeleteAll(existingAttachments); 
        }
        List<AttachmentData> attachmentDataList = Lists.newArrayList();
        attachmentDataList.addAll(getAttachmentDataFromLocalJira(pageContent.getIssueAttachments()));
        attachmentDataList.addAll(getAttachmentDataFromConfluence(applicationId, pageContent.getAttachments()));
        attachmentDataList = removeDuplicateAttachements(attachmentDataList);
        
        // getAttachmentData returns an empty list rather than null, so a page without attachments
        // reaches this branch and everything is created.
        if (existingAttachments == null || existingAttachments.size() == 0) {
            // Then we have to create all attachments
            return AttachmentUpdateActions.withCreateAll(attachmentDataList); 
        }

        // At this point, we need to : 
        //   - DELETE Deleted attachments between
        //   ( The currentPage (Target end point) and the page updated on the nominal server)
        //   - ADD new attachments
        //   - UPDATE Already existent attachments
	            
        final AttachmentUpdateActions attachmentUpdateActions = new AttachmentUpdateActions();

        for (AttachmentData attachmentData : attachmentDataList) {
            final ConfluenceAttachment confluenceAttachment = getRemoveAttachmentWithSameName(existingAttachments, attachmentData);
            if (confluenceAttachment == null) {
                // Then we have to add this attachment to the target current page
                attachmentUpdateActions.addToCreateList(attachmentData);
            } else {
                // Then we have to simply update the attachment
                attachmentUpdateActions.addToUpdateList(confluenceAttachment, attachmentData);
            }
        }

        // Whatever is left in existingAttachments has matched nothing in the content.
        attachmentUpdateActions.addToDeleteList(existingAttachments);

        return attachmentUpdateActions;
    }

    /**
     * Removes the first page attachment whose title equals the name, so it cannot match twice and
     * is left out of the delete set; the list must allow removal through its iterator.
     */
    private ConfluenceAttachment getRemoveAttachmentWithSameName(
            List<ConfluenceAttachment> existingAttachments, AttachmentData attachmentData) {
        
        ListIterator<ConfluenceAttachment> attachmentIterator = existingAttachments.listIterator();
        while(attachmentIterator.hasNext()) {
            ConfluenceAttachment confluenceAttachment = attachmentIterator.next();
            if (confluenceAttachment.getTitle().equals(attachmentData.getName())) {
                attachmentIterator.remove();
                return confluenceAttachment;
            }
        }
        
        return null;
    }

    /**
     * Walks children, attachment and results, checking each for null; any missing level yields a
     * new empty list.
     */
    private List<ConfluenceAttachment> getAttachmentData(ConfluenceContent existingPage) {
        if (existingPage != null 
           && existingPage.getChildren() != null 
           && existingPage.getChildren().getAttachment() != null 
           && existingPage.getChildren().getAttachment().getResults() != null) {
            return existingPage.getChildren().getAttachment().getResults();
	    }
        return Lists.newArrayList();
    }

}
