/*
 * Renders a Jira status as an AUI lozenge in HTML, with a colour modifier taken from the status
 * category's colour name and the translated status name as text.
 */
package com.dalralix.jira.plugins.exocet.service.datapanel;

import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.status.category.StatusCategory;
import com.opensymphony.util.TextUtils;
import com.dalralix.jira.plugins.exocet.service.datapanel.jsd.StatusColorService;

import org.springframework.stereotype.Component;

@Component
public class StatusCellValueRenderService {
	
	/**
	 * Left open inside the class attribute so that a colour class can be appended before the quote
	 * is closed.
	 */
	private static String OPENING_HTML_TAG = "<span class=\"aui-lozenge aui-lozenge-subtle";
	private static String CLOSING_HTML_TAG = "</span>";
	private static String DEFAULT_HTML_TAG = OPENING_HTML_TAG+"\">Unknown status"+CLOSING_HTML_TAG;
	
	public StatusCellValueRenderService() {
		
	}
	
	public String getStatusHtmlValue(Status status) {
		StatusCategory statusCategory  = status.getStatusCategory();
		if(statusCategory!=null){
			StringBuilder htmlBuilder = new StringBuilder(OPENING_HTML_TAG);
			// Appends, for example, " aui-lozenge-success" for a green category, or nothing for a
			// grey or unrecognised colour, which leaves the plain subtle lozenge.
			htmlBuilder.append(StatusColorService.getCssClass(statusCategory.getColorName()));
			htmlBuilder.append("\">");
			// The translated name is HTML-encoded before it goes into the markup.
			htmlBuilder.append(TextUtils.htmlEncode(status.getNameTranslation()));
			htmlBuilder.append(CLOSING_HTML_TAG);
			return htmlBuilder.toString();
		}
		return DEFAULT_HTML_TAG;
	}

}
