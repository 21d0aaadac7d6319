/*
 * Exposes the issue behind a MappingSource as wrapper objects, with one getter per standard field
 * plus get for any field id. Named getters and non-nFeed ids go through fieldToStringWrapper. It
 * reads the raw values from the mapping source and converts each to text through a ValuesAdapter;
 * when the page content type is XHTML, the text is then escaped or rendered by Confluence. Text
 * results are cached per field id in resolvedValues for the life of the wrapper. Only a
 * LocalJiraMappingSource yields an issue, and any other source gives empty wrappers.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.velocity;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.LocalJiraMappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.PageContentType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.TextType;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class IssueWrapper {

    private final PageContentType storageType;
    private final MappingSource mappingSource;
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final RemoteConfluenceService remoteConfluenceService;
    private final String applicationId;
    private final LogConsumerService logConsumerService;
    private final NFeedAccessorService nFeedAccessorService;
    /**
     * Cache keyed by field id, filled only by fieldToStringWrapper. Empty wrappers returned early
     * are never stored, so those fields are looked up again on each call.
     */
    private Map<String, StringWrapper> resolvedValues;

    public IssueWrapper(PageContentType storageType,
                        MappingSource mappingSource,
                        ValuesAdapterProvider valuesAdapterProvider,
                        RemoteConfluenceService remoteConfluenceService,
                        String applicationId,
                        LogConsumerService logConsumerService,
                        NFeedAccessorService nFeedAccessorService) {
        this.storageType = storageType;
        this.mappingSource = mappingSource;
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.remoteConfluenceService = remoteConfluenceService;
        this.applicationId = applicationId;
        this.logConsumerService = logConsumerService;
        this.nFeedAccessorService = nFeedAccessorService;
        this.resolvedValues = Maps.newHashMap();
    }

    public StringWrapper getId() {
        Issue issue = getIssue();
        // The id can be null even when an issue exists; that case gives an empty wrapper instead
        // of the text "null".
        if ((issue != null) && (issue.getId() != null)) {
            return textToStringWrapper(issue.getId().toString());
        }
        return emptyStringWrapper();
    }

    /**
     * Wraps one string as a one-element list, e.g. "10200" becomes a wrapper of ["10200"].
     */
    private StringWrapper textToStringWrapper(String value) {
        return new StringWrapper(Lists.newArrayList(value));
    }

    private Issue getIssue() {
        // Only a LocalJiraMappingSource carries a Jira Issue; for any other source null is
        // returned and every caller falls back to an empty wrapper.
        if (mappingSource instanceof LocalJiraMappingSource) {
            return ((LocalJiraMappingSource) mappingSource).getSourceIssue();
        }
        return null;
    }

    public StringWrapper getKey() {
        Issue issue = getIssue();
        if (issue != null) {
            return textToStringWrapper(issue.getKey());
        }
        return emptyStringWrapper();
    }

    public StringWrapper getIssueType() {
        // The named getters pass Jira's system field ids, so they share the cache and conversion
        // used by get(fieldId).
        return fieldToStringWrapper("issuetype");
    }

    public StringWrapper getProject() {
        return fieldToStringWrapper("project");
    }

    public StringWrapper getComponents() {
        return fieldToStringWrapper("components");
    }

    public StringWrapper getSummary() {
        return fieldToStringWrapper("summary");
    }

    public StringWrapper getDescription() {
        return fieldToStringWrapper("description");
    }

    public StringWrapper getEnvironment() {
        return fieldToStringWrapper("environment");
    }

    public StringWrapper getAssignee() {
        return fieldToStringWrapper("assignee");
    }

    public StringWrapper getReporter() {
        return fieldToStringWrapper("reporter");
    }

    public StringWrapper getCreator() {
        return fieldToStringWrapper("creator");
    }

    public StringWrapper getAffectedVersions() {
        return fieldToStringWrapper("versions");
    }

    public StringWrapper getFixVersions() {
        return fieldToStringWrapper("fixVersions");
    }

    public StringWrapper getPriority() {
        return fieldToStringWrapper("priority");
    }

    public StringWrapper getResolution() {
        return fieldToStringWrapper("resolution");
    }

    public StringWrapper getStatus() {
        return fieldToStringWrapper("status");
    }

    public StringWrapper getDueDate() {
        return fieldToStringWrapper("duedate");
    }

    public StringWrapper getCreated() {
        return fieldToStringWrapper("created");
    }

    public StringWrapper getUpdated() {
        return fieldToStringWrapper("updated");
    }

    public StringWrapper getResolutionDate() {
        return fieldToStringWrapper("resolutiondate");
    }

    /**
     * Unlike the named getters, this can return an NFeedValueWrapper when the id is an nFeed
     * custom field, hence the common ValueWrapper return type.
     */
    public ValueWrapper get(String fieldId) {
        return fieldToValueWrapper(fieldId);
    }

    public StringWrapper getSecurity() {
        return fieldToStringWrapper("security");
    }

    public StringWrapper getWatches() {
        Issue issue = getIssue();
        // Watch and vote counts are read only when the issue has an id; otherwise an empty wrapper
        // is returned.
        if ((issue != null) && (issue.getId() != null) && (issue.getWatches() != null)) {
            return textToStringWrapper(issue.getWatches().toString());
        }
        return emptyStringWrapper();
    }

    public StringWrapper getVotes() {
        Issue issue = getIssue();
        if ((issue != null) && (issue.getId() != null) && (issue.getVotes() != null)) {
            return textToStringWrapper(issue.getVotes().toString());
        }
        return emptyStringWrapper();
    }

    private ValueWrapper fieldToValueWrapper(String fieldId) {
        // A field already resolved as text is served from the cache before the nFeed check, so the
        // nFeed path is reached only for ids not yet cached.
        StringWrapper alreadyResolved = this.resolvedValues.get(fieldId);
        if (alreadyResolved != null) {
            return alreadyResolved;
        }

        if (this.nFeedAccessorService.isNFeedCustomField(fieldId)) {
            // nFeed wrappers are built anew on each call and are never cached.
            return fieldToNFeedValueWrapper(fieldId);
        } else {
            return fieldToStringWrapper(fieldId);
        }
    }

    private NFeedValueWrapper fieldToNFeedValueWrapper(String customFieldId) {
        Option<Collection> sourceFieldValue = this.mappingSource.getSourceFieldValue(customFieldId);
        if ((sourceFieldValue == null) || sourceFieldValue.isEmpty()) {
            return emptyNFeedValueWrapper();
        }

        Issue issue = getIssue();
        if (issue == null) {
            return emptyNFeedValueWrapper();
        }

        // The raw collection is handed on unconverted, and NFeedValueWrapper reads its items as
        // NFeedContentGetter.
        return new NFeedValueWrapper(sourceFieldValue.get(), issue.getId(), customFieldId,
                this.nFeedAccessorService, this.logConsumerService);
    }

    private StringWrapper fieldToStringWrapper(String fieldId) {
        StringWrapper alreadyResolved = this.resolvedValues.get(fieldId);
        if (alreadyResolved != null) {
            return alreadyResolved;
        }

        Option<Collection> sourceFieldValue = this.mappingSource.getSourceFieldValue(fieldId);
        // A missing or empty Option yields an empty wrapper that is not cached.
        if ((sourceFieldValue == null) || sourceFieldValue.isEmpty()) {
            return emptyStringWrapper();
        }

        Issue issue = getIssue();
        // Values from a source with no local issue are discarded, so a non-local source gives an
        // empty wrapper here too.
        if (issue == null) {
            return emptyStringWrapper();
        }

        StringWrapper result = null;
        // XHTML pages need escaped or rendered markup, while any other content type gets the
        // adapted strings unchanged.
        if (this.storageType == PageContentType.XHTML) {
            try {
                result = adaptToXhtml((Collection<Object>) sourceFieldValue.get());
            } catch (ExocetException e) {
                // A conversion failure is logged instead of thrown, so the remaining fields can
                // still be rendered.
                logConsumerService.error("Unable to convert %s field Wiki content to XHTML: %s", fieldId, e.getMessage());
            }
        } else {
            result = adaptToString((Collection<Object>) sourceFieldValue.get());
        }
        // The result is cached under the field id whichever conversion branch produced it.
        resolvedValues.put(fieldId, result);

        return result;
    }

    private NFeedValueWrapper emptyNFeedValueWrapper() {
        return new NFeedValueWrapper();
    }

    private StringWrapper emptyStringWrapper() {
        return new StringWrapper();
    }

    /**
     * Values with no adapter or no conversion result are dropped, so the wrapper can hold fewer
     * strings than the source collection.
     */
    private StringWrapper adaptToString(Collection<Object> sourceFieldValue) {
        List<String> result = Lists.newArrayList();
        for (Object value : sourceFieldValue) {
            Option<String> conversionResult = adapt(value, String.class);
            if (conversionResult.isDefined()) {
                result.add(conversionResult.get());
            }
        }
        return new StringWrapper(result);
    }

    /**
     * Looks up an adapter by the runtime class of the value and the target class, then calls it
     * with null for its other two arguments. A null value, a missing adapter or an empty
     * conversion each give none.
     */
    private <T> Option<T> adapt(Object value, Class<T> targetClass) {
        if (value != null) {
            Option<ValuesAdapter<T>> adapter = this.valuesAdapterProvider.getAdapter(value.getClass(), targetClass);
            if (adapter.isDefined()) {
                Option<T> conversionResult = adapter.get().convertValue(value, null, null);
                if (conversionResult.isDefined()) {
                    return Option.some(conversionResult.get());
                }
            }
        }
        return Option.none();
    }

    /**
     * The first failing wiki conversion throws out of the loop, so the whole field is lost, not
     * only that value.
     */
    private StringWrapper adaptToXhtml(Collection values) throws ExocetException {
        List<String> result = Lists.newArrayList();

        for (Object value : values) {
            if (value instanceof AdvancedTextValue) {
                // If Jira can tell the content is Wiki formatted, perform a Wiki to XHTML
                // conversion.
                AdvancedTextValue advancedTextValue = (AdvancedTextValue) value;
                if (advancedTextValue.getType() == TextType.WIKI) {// Ask Confluence to convert
                    // Jira Wiki content to XHTML
                    // content.
                    result.add(remoteConfluenceService.getXhtmlFromWiki(this.applicationId,
                            ((AdvancedTextValue) value).getContent()));
                } else {
                    // Text not marked as wiki is escaped locally instead of being sent to
                    // Confluence.
                    result.add(convertRawTextToXhtml(advancedTextValue.getContent()));
                }
            } else {
                // Other value types are adapted to String and then escaped, so they never reach
                // the remote conversion.
                Option<String> conversionResult = adapt(value, String.class);
                if (conversionResult.isDefined()) {
                    result.add(convertRawTextToXhtml(conversionResult.get()));
                }
            }
        }
        return new StringWrapper(result);
    }

    /**
     * Escapes the HTML-special characters and turns line breaks into <br/> tags. For example,
     * "a<b\r\n" becomes "a&lt;b<br/>".
     */
    private String convertRawTextToXhtml(String rawText) {
        // The ampersand must be replaced first. Otherwise the entities added below would be
        // escaped again, e.g. "<" would become "&lt;" and then "&amp;lt;".
        rawText = rawText.replace("&", "&amp;");
        rawText = rawText.replace("\"", "&quot;");
        rawText = rawText.replace("\'", "&#39;");
        rawText = rawText.replace("<", "&lt;");
        rawText = rawText.replace(">", "&gt;");
        // Newlines are replaced after the escaping so the inserted <br/> is not escaped itself.
        // Carriage returns are removed afterwards so a CRLF pair yields a single break.
        rawText = rawText.replace("\n", "<br/>");
        rawText = rawText.replace("\r", "");

        return rawText;
    }
}
