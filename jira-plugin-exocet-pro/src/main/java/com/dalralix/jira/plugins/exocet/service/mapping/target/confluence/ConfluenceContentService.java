package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMappingMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.SingleLineText;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.TextType;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageExpand;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Children;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContentBody;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Metadata;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.RemoteBodyStorageType;

import java.util.Collection;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the title, body and labels of a Confluence page from values supplied by a
 * ValueProviderFactory and from the page mapping definition. getPageInfo is the entry point. It
 * fills the title, capped in length, then takes the body from raw text, from a mapped field, or
 * from a remote template page. In the template case a named macro is rewritten by an
 * XhtmlProcessor driven by a MacroHandler. Each value is converted to the needed type through
 * ValuesAdapterProvider, and only the first value is kept. Labels from the mapping are then
 * appended.
 */
@Component
public class ConfluenceContentService
{
    /**
     * Key passed to the value provider to fetch the body value, used in both the TEXT and field
     * body modes.
     */
    public static final String BODY_ID = "body";
    /**
     * Key passed to the value provider to fetch the page title value.
     */
    public static final String TITLE_ID = "title";
    private static final String STATUS_MACRO_NAME = "status";
    /**
     * Upper bound on title length in Java chars; getTitle cuts longer titles down to it.
     */
    private static final int TITLE_MAX_LENGTH = 255;

    private final ValuesAdapterProvider valuesAdapterProvider;
    private final RemoteConfluenceService remoteConfluenceService;
    private final JiraAuthenticationContext authenticationContext;
    private final LogConsumerService logConsumerService;
    private final ConfluenceLabelMappingService confluenceLabelMappingService;
    private final NFeedAccessorService nFeedAccessorService;

    @Autowired
    public ConfluenceContentService(ValuesAdapterProvider valuesAdapterProvider,
                                    RemoteConfluenceService remoteConfluenceService,
                                    @ComponentImport final JiraAuthenticationContext authenticationContext,
                                    LogConsumerService logConsumerService,
                                    ConfluenceLabelMappingService confluenceLabelMappingService,
                                    NFeedAccessorService nFeedAccessorService)
    {
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.remoteConfluenceService = remoteConfluenceService;
        this.authenticationContext = authenticationContext;
        this.logConsumerService = logConsumerService;
        this.confluenceLabelMappingService = confluenceLabelMappingService;
        this.nFeedAccessorService = nFeedAccessorService;
    }

    /**
     * Reads the title as single-line text from the first title value; a missing or unconvertible
     * value gives an empty title. Titles over 255 characters keep only their first 255, so a
     * 300-character value loses its last 45. The cut counts Java chars, not bytes.
     */
    public String getTitle(final ValueProviderFactory valueProviderFactory)
    {
        final SingleLineText singleValue = getSingleValue(valueProviderFactory.getValues(TITLE_ID), SingleLineText.class);
        String result = "";
        if (singleValue != null)
        {
            result = singleValue.getValue();
        }
        if (result.length() > TITLE_MAX_LENGTH)
        {
            result = result.substring(0, TITLE_MAX_LENGTH);
        }
        return result;
    }

    /**
     * Returns the first value converted to aClass. It returns null when the Option is empty, the
     * collection is empty, the first element is null, no adapter exists from that element's
     * runtime class to aClass, or the conversion yields nothing. Values after the first are
     * ignored. Conversion is called with null for its two other arguments.
     */
    private <T> T getSingleValue(final Option<Collection> result, final Class<T> aClass)
    {
        if (result.isEmpty())
        {
            return null;
        }
        final Collection values = result.get();
        if (values.size() == 0)
        {
            return null;
        }
        final Object value = values.iterator().next();
        if (value == null)
        {
            return null;
        }
        final Option<ValuesAdapter<T>> adapter = valuesAdapterProvider
                .getAdapter(value.getClass(), aClass);
        if (adapter.isEmpty())
        {
            return null;
        }
        return adapter.get().convertValue(value, null, null).getOrNull();
    }

    /**
     * Returns the storage-format body of the template page, or an empty string when the page has
     * no storage body. When no replacement macro is configured (null, empty or blank after
     * trimming), the body is returned unchanged. Otherwise the named macro is rewritten against
     * the mapping's target instance.
     */
    private String getRemotePageContent(final ConfluenceContent remotePage, final BodyMapping bodyMapping,
                                        final PageMappingDefinition pageMappingDefinition, final ValueProviderFactory valueProviderFactory) throws ExocetException
    {
        final ConfluenceContentBody confluenceContentBody = remotePage.getBody().get(RemoteBodyStorageType.STORAGE.getValue());
        if (confluenceContentBody == null || confluenceContentBody.getValue() == null)
        {
            return "";
        }
        final String rawBody = confluenceContentBody.getValue();
        final String macroName = Strings.nullToEmpty(bodyMapping.getReplacementMacroName()).trim();
        if (macroName.length() == 0)
        {
            return rawBody;
        }
        return parseAndReplaceMacro(rawBody, macroName, valueProviderFactory, pageMappingDefinition.getTargetInstanceId());
    }

    /**
     * Streams the body fragment through an XhtmlProcessor that hands macro elements to the handler
     * and writes the output. The result is read only after the processor has run and been closed.
     * XML errors are rethrown as ExocetException carrying only the parser message.
     */
    private String parseAndReplaceMacro(final String rawBody, final String macroName, final ValueProviderFactory valueProviderFactory, final String applicationId) throws ExocetException
    {
        try
        {
            final XMLEventUtils xmlEventUtils = XMLEventUtils.newFragmentInstance(rawBody);
            MacroHandler macroHandler = createMacroHandler(macroName, valueProviderFactory, applicationId);
            final XhtmlProcessor processor = new XhtmlProcessor(xmlEventUtils.getReader(), xmlEventUtils.getWriter(), macroHandler);
            processor.execute();
            processor.close();
            final String result = xmlEventUtils.getResult();
            xmlEventUtils.close();
            return result;
        }
        catch (XMLStreamException e)
        {
            throw new ExocetException(e.getMessage());
        }
    }

    /**
     * Only the exact, case-sensitive name "status" gets the status handler. Every other name is
     * treated as a custom macro, built with the same collaborators.
     */
    private MacroHandler createMacroHandler(final String macroName, final ValueProviderFactory valueProviderFactory, final String applicationId)
    {
        if (isStatusMacro(macroName))
        {
            return new StatusMacroHandler(STATUS_MACRO_NAME, valueProviderFactory, valuesAdapterProvider, remoteConfluenceService, applicationId, logConsumerService, nFeedAccessorService);
        }
        return new CustomMacroHandler(macroName, valueProviderFactory, valuesAdapterProvider, remoteConfluenceService, applicationId, logConsumerService, nFeedAccessorService);
    }

    /**
     * Requests the page with body storage, labels and attachments expanded, which are the three
     * parts fillPageInfoFromRemotePage reads back.
     */
    private Option<ConfluenceContent> getRemotePage(final String pageId, final String targetInstanceId) throws ExocetException
    {
        return remoteConfluenceService.getPage(pageId, targetInstanceId, PageExpand.BODY_STORAGE, PageExpand.LABELS, PageExpand.ATTACHMENT);
    }

    public boolean isStatusMacro(final String macroName)
    {
        return STATUS_MACRO_NAME.equals(macroName);
    }

    public String getStatusMacroName()
    {
        return STATUS_MACRO_NAME;
    }

    /**
     * The title is always set first, then the body according to the mapping's body mode, where a
     * null mode counts as TEXT. Mapped labels are added only when either the label field mappings
     * or the free label mappings string is non-empty. In PAGE mode they are added on top of the
     * labels copied from the template page.
     */
    public PageInfo getPageInfo(PageMappingDefinition pageMappingDefinition, ValueProviderFactory valueProviderFactory, Issue sourceIssue) throws ExocetException
    {
        final PageInfo pageInfo = new PageInfo();
        pageInfo.setTitle(this.getTitle(valueProviderFactory));

        BodyMappingMode bodyMappingMode = getBodyMode(pageMappingDefinition);
        switch (bodyMappingMode)
        {
            case TEXT:
                fillPageInfoFromRawText(pageInfo, valueProviderFactory);
                break;
            case PAGE:
                fillPageInfoFromRemotePage(pageInfo, pageMappingDefinition, valueProviderFactory);
                break;
            default:
                fillPageInfoFromField(pageInfo, valueProviderFactory);
                break;
        }
        if (!StringUtils.isEmpty(pageMappingDefinition.getLabelFieldMappings()) ||
                !StringUtils.isEmpty(pageMappingDefinition.getLabelFreeMappings()))
        {
            pageInfo.addLabels(confluenceLabelMappingService.getLabelsCollectionForConfluenceUpdate(pageMappingDefinition, sourceIssue));
        }
        return pageInfo;
    }

    /**
     * Copies body, labels and attachments from the configured template page on the target
     * instance. A page that cannot be found aborts with a localized error. Missing metadata,
     * labels or children are tolerated and leave those parts unset.
     */
    private void fillPageInfoFromRemotePage(PageInfo pageInfo, PageMappingDefinition pageMappingDefinition, ValueProviderFactory valueProviderFactory) throws ExocetException
    {
        Option<ConfluenceContent> remotePageResult = getRemotePage(pageMappingDefinition.getBodyMapping().getPageId(), pageMappingDefinition.getTargetInstanceId());
        if (remotePageResult.isEmpty())
        {
            throw new ExocetException(getText("exocet.create.confluence.page.missing.remote.page"));
        }
        final ConfluenceContent remotePage = remotePageResult.get();
        pageInfo.setBody(PageBody.xhtml(this.getRemotePageContent(remotePage, pageMappingDefinition.getBodyMapping(), pageMappingDefinition, valueProviderFactory)));
        final Metadata metadata = remotePage.getMetadata();
        if (metadata != null && metadata.getLabels() != null)
            pageInfo.addLabels(metadata.getLabels().getResults());
        final Children children = remotePage.getChildren();
        if (children != null && children.getAttachment() != null)
            pageInfo.setAttachments(children.getAttachment().getResults());
    }

    /**
     * Resolves a message key through the current user's i18n helper, so the error text follows
     * that user's language.
     */
    private String getText(final String key)
    {
        return authenticationContext.getI18nHelper().getText(key);
    }

    /**
     * TEXT mode: the first body value, converted to String, is used directly as XHTML.
     */
    private void fillPageInfoFromRawText(PageInfo pageInfo, ValueProviderFactory valueProviderFactory)
    {
        final String textValue = this.getSingleValue(valueProviderFactory.getValues(BODY_ID), String.class);
        pageInfo.setBody(PageBody.xhtml(textValue));
    }

    /**
     * Field mode: a missing value gives an empty wiki body. RAW-typed text is passed as raw
     * content, and every other text type is sent as wiki markup.
     */
    private void fillPageInfoFromField(PageInfo pageInfo, ValueProviderFactory valueProviderFactory)
    {
        final AdvancedTextValue value = this.getSingleValue(valueProviderFactory.getValues(BODY_ID), AdvancedTextValue.class);
        if (value == null)
        {
            pageInfo.setBody(PageBody.wiki(""));
        }
        else if (value.getType() == TextType.RAW)
        {
            pageInfo.setBody(PageBody.raw(value.getContent()));
        }
        else
        {
            pageInfo.setBody(PageBody.wiki(value.getContent()));
        }
    }

    /**
     * A null mode defaults to TEXT, so a mapping without an explicit mode sends the body value as
     * XHTML. The body mapping itself must not be null, since it is dereferenced directly.
     */
    private BodyMappingMode getBodyMode(final PageMappingDefinition pageMappingDefinition)
    {
        final BodyMapping bodyMapping = pageMappingDefinition.getBodyMapping();
        final BodyMappingMode mode = bodyMapping.getMode();
        if (mode == null)
        {
            return BodyMappingMode.TEXT;
        }
        return mode;
    }

}
