/*
 * Turns Jira issue data into Confluence page labels and lists the fields an administrator can pick
 * as label sources. A search combines the fields from the source field factory with a lazily built
 * map of extra fields (only projectKey), matches both on translated text and sorts the result by
 * label. Building labels reads the comma-separated field ids and the whitespace-separated free
 * labels of a page mapping. Each field is resolved through the extra-field map, the nFeed accessor
 * or the direct value provider, and its values are then cleaned and split. The extra-field map is
 * shared state and must be built before resolveField reads it.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.FieldEntity;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingSourceFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapter;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.SourceFieldFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceLabelMappingService {
	private final SourceFieldFactory sourceFieldFactory;
	private final JiraAuthenticationContext jiraAuthenticationContext;
	private final MappingSourceFactory mappingSourceFactory;
	private final MappingValueProviderFactory mappingValueProviderFactory;
	private final ValuesAdapterProvider valuesAdapterProvider;
	private final NFeedAccessorService nFeedAccessorService;
	/**
	 * Null until initAdditionalLabelFieldsForMapping first runs, then keyed by field id, with
	 * labels translated for whichever user triggered that first call.
	 */
	private Map<String, FieldEntity> additionalLabelFieldsForMapping;

	/**
	 * Values of these fields have spaces turned into underscores before splitting, so a status of
	 * "In Progress" becomes one label "In_Progress" instead of two.
	 */
	private static final List<String> fieldsWithEmptyValueReplacement = Lists.newArrayList("components", "status", "resolution", "priority", "issuetype");

	@Autowired
	public ConfluenceLabelMappingService(SourceFieldFactory sourceFieldFactory, @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
	                                     MappingSourceFactory mappingSourceFactory, MappingValueProviderFactory mappingValueProviderFactory, ValuesAdapterProvider valuesAdapterProvider, NFeedAccessorService nFeedAccessorService) {
		this.sourceFieldFactory = sourceFieldFactory;
		this.jiraAuthenticationContext = jiraAuthenticationContext;
		this.mappingSourceFactory = mappingSourceFactory;
		this.mappingValueProviderFactory = mappingValueProviderFactory;
		this.valuesAdapterProvider = valuesAdapterProvider;
		this.nFeedAccessorService = nFeedAccessorService;
	}

	/**
	 * Always returns a right value, and the query must not be null because it is lower-cased. An
	 * empty query matches every field, since any name contains the empty string.
	 */
	public Either<ErrorCollection, List<FieldEntity>> getIssueFieldsForLabelMapping(String query) {
		List<FieldEntity> result = searchFieldForLabelMapping(query);
		return Either.right(result);
	}

	private List<FieldEntity> searchFieldForLabelMapping(String searchQuery) {
		List<FieldEntity> result = Lists.newArrayList();
		String query = searchQuery.toLowerCase();

		Collection<? extends ExocetSourceField> availableSourceFields = sourceFieldFactory.getAvailableSourceFields();
		for (ExocetSourceField<?> sourceField : availableSourceFields) {
			String nameKey = sourceField.getNameKey();
			String name = jiraAuthenticationContext.getI18nHelper().getText(nameKey);

			// Source fields match on their translated name, which the entity also shows.
			// Additional fields below match on their translated label.
			if (name.toLowerCase().contains(query)) {
				result.add(new FieldEntity(sourceField.getId(), name));
			}
		}
		// Must run before the loop below, which would otherwise read a null map.
		initAdditionalLabelFieldsForMapping();
		for (FieldEntity entity : additionalLabelFieldsForMapping.values()) {
			String label = jiraAuthenticationContext.getI18nHelper().getText("exocet.admin.confluence.mapping.labels." + entity.getId());
			// Blank or missing translations are skipped, so they never show as empty entries.
			if (!StringUtils.isEmpty(label) && label.toLowerCase().contains(query)) {
				result.add(new FieldEntity(entity.getId(), label));
			}
		}

		return sortFieldEntities(result);
	}

	/**
	 * Sorts the given list in place and returns that same list; the order is case-sensitive, so
	 * "Zeta" sorts before "alpha".
	 */
	private List<FieldEntity> sortFieldEntities(List<FieldEntity> list) {
		Collections.sort(list, new Comparator<FieldEntity>() {
			@Override
			public int compare(FieldEntity object1, FieldEntity object2) {
				return object1.getLabel().compareTo(object2.getLabel());
			}
		});

		return list;
	}

	/**
	 * Field labels come first, in the configured id order, then free labels, and duplicates are
	 * kept. Field ids are used exactly as split on commas, without trimming, so " status" would
	 * not match the status entry of fieldsWithEmptyValueReplacement.
	 */
	public List<Label> getLabelsCollectionForConfluenceUpdate(PageMappingDefinition pageMappingDefinition, Issue sourceIssue) {

		// resolveField reads the extra-field map, so it is built before the loop.
		initAdditionalLabelFieldsForMapping();
		List<Label> labels = Lists.newArrayList();
		if (!StringUtils.isEmpty(pageMappingDefinition.getLabelFieldMappings())) {
			for (String fieldId : pageMappingDefinition.getLabelFieldMappings().split(",")) {

				Collection<String> fieldValues = resolveField(fieldId, sourceIssue);

				// applyFieldValue returns null when a field yields no values, so such a field adds
				// no label.
				if (fieldValues != null) {
					for (String fieldValue : fieldValues) {

						if (StringUtils.isEmpty(fieldValue)) {
							continue;
						}
						// Example: field "summary" with "Fix login: bug" escapes to "Fix login_
						// bug" and then splits on whitespace into "Fix", "login_" and "bug".
						String escapedLabel = formatLabel(fieldId, fieldValue);
						String[] splittedLabel = splitLabel(escapedLabel);

						for (String label : splittedLabel) {
							Label test = new Label("global", label);
							labels.add(test);
						}

					}
				}
			}
		}

		if (!StringUtils.isEmpty(pageMappingDefinition.getLabelFreeMappings())) {
			// Free labels are split on whitespace and skip formatLabel, so spaces are never
			// turned into underscores here.
			String[] freeLabels = StringUtils.split(pageMappingDefinition.getLabelFreeMappings());
			for (String freeLabel : freeLabels) {
				String escapedLabel = escapeForbiddenChars(freeLabel);
				labels.add(new Label("global", escapedLabel));
			}
		}
		return labels;
	}

	/**
	 * Order of precedence: the extra-field map first, then nFeed custom fields, then the direct
	 * value provider. If reading an nFeed field throws ExocetException, control falls through to
	 * the direct value provider for the same id.
	 */
	private Collection<String> resolveField(String fieldId, Issue sourceIssue) {
		if (additionalLabelFieldsForMapping.containsKey(fieldId)) {
			return applySpecificFieldValue(fieldId, sourceIssue);
		} else if (nFeedAccessorService.isNFeedCustomField(fieldId)) {
			try {
				return applyNFeedFieldValue(fieldId, sourceIssue);
			} catch (ExocetException e) {
			}
		}

		return applyFieldValue(fieldId, sourceIssue);
	}

	/**
	 * Only projectKey yields a value; any other id returns an empty list, which the caller handles
	 * like a field without values.
	 */
	private Collection<String> applySpecificFieldValue(String fieldId, Issue sourceIssue) {
		List<String> result = new ArrayList<String>();
		switch (fieldId) {
			case "projectKey":
				result.add(sourceIssue.getProjectObject().getKey());
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Wraps the nFeed display value for the issue id in a one-element list; the caller skips that
	 * element when it is null or empty.
	 */
	private Collection<String> applyNFeedFieldValue(String fieldId, Issue sourceIssue) throws ExocetException {
		List<String> result = new ArrayList<String>();
		result.add(nFeedAccessorService.getDisplayResult(sourceIssue.getId(), fieldId));
		return result;
	}

	/**
	 * Builds a fresh mapping source and direct value provider for each field id, converts the
	 * values to strings and returns null instead of an empty collection.
	 */
	private Collection<String> applyFieldValue(String fieldId, Issue sourceIssue) {
		MappingSource mappingSource = mappingSourceFactory.createMappingSource(sourceIssue);

		ValueProviderFactory directValueProviderFactory = mappingValueProviderFactory.createDirectValueProviderFactory(mappingSource);
		Option<Collection> values = directValueProviderFactory.getValues(fieldId);
		Collection<String> result = adaptValues(values, sourceIssue);

		if (result == null || result.isEmpty()) {
			return null;
		}

		return result;
	}

	/**
	 * Each raw value is converted to String with the adapter registered for its runtime class.
	 * Values with no adapter, or whose conversion gives no result, are dropped without notice, and
	 * an undefined option yields an empty list.
	 */
	private Collection<String> adaptValues(Option<Collection> values, Issue sourceIssue) {
		Collection<String> result = Lists.newArrayList();

		if (!values.isDefined()) {
			return result;
		}

		Collection vals = values.get();

		for (Object value : vals) {
			Option<ValuesAdapter<String>> adapter = valuesAdapterProvider.getAdapter(value.getClass(), String.class);
			if (adapter.isDefined()) {
				Option<String> convertedValueOption = adapter.get().convertValue(value, sourceIssue, null);
				if (convertedValueOption.isDefined()) {
					result.add(convertedValueOption.get());
				}
			}
		}

		return result;
	}

	private String formatLabel(String fieldId, String labelText) {

		// Spaces are replaced before escaping so that the underscores survive the later whitespace
		// split.
		if (fieldsWithEmptyValueReplacement.contains(fieldId)) {
			labelText = labelText.replaceAll(" ", "_");
		}
		labelText = escapeForbiddenChars(labelText);

		return labelText;
	}

	/**
	 * As forbidden char detection is quite complex and depends on multiple parameters, just replace with underscore.
	 *
	 * @param labelText the label text to clean.
	 * @return String safe for Confluence label.
	 */
	private String escapeForbiddenChars(String labelText) {
		// Line breaks become spaces first, and on the field path they then act as split points, so
		// "a\nb" gives two labels.
		if (labelText.indexOf('\n') != -1) {
			labelText = labelText.replace('\n', ' ');
		}
		if (labelText.indexOf('\r') != -1) {
			labelText = labelText.replace('\r', ' ');
		}
		// Example: "v1.2#rc" becomes "v1_2_rc".
		return labelText.replaceAll("[\\.\\^\\[\\]\\(\\)\\*\\?,!#&:;<>@]", "_"); //replace forbidden characters
	}

	private String[] splitLabel(String labelText) {
		// Splits on any whitespace and drops empty tokens, so a value made only of spaces yields
		// no labels.
		return StringUtils.split(labelText);
	}

	/**
	 * Built on the first call only. Searches translate the labels again for each caller.
	 */
	private synchronized void initAdditionalLabelFieldsForMapping() {
		// The null check inside the synchronized method stops concurrent first calls from building
		// the map twice.
		if (additionalLabelFieldsForMapping == null) {
			additionalLabelFieldsForMapping = Maps.newHashMap();

			List<String> additionalFieldsId = Arrays.asList("projectKey");
			for (String additionalFieldId : additionalFieldsId) {
				String label = jiraAuthenticationContext.getI18nHelper().getText("exocet.admin.confluence.mapping.labels." + additionalFieldId);
				additionalLabelFieldsForMapping.put(additionalFieldId, new FieldEntity(additionalFieldId, label));
			}
		}
	}
}
