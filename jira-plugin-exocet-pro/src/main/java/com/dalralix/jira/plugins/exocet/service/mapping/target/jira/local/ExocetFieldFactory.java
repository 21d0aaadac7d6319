/*
 * Wraps Jira fields in the plugin's ExocetField objects, keeping one wrapper per field. The
 * constructor builds wrappers up front for a fixed list of system field ids and fills two lookup
 * tables for custom fields: one keyed by the custom field type key string, one keyed by the
 * runtime class of the CustomFieldType. getExocetField sends a custom field through a rejection
 * check, then the key table, then the class table, and falls back to ExocetUnknownCustomField.
 * Each custom wrapper is built by reflection on first request and cached by field id. Failures to
 * build a wrapper are logged through LogConsumerService and come back as an empty Option instead
 * of an exception.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.CalculatedCFType;
import com.atlassian.jira.issue.customfields.impl.CascadingSelectCFType;
import com.atlassian.jira.issue.customfields.impl.DateCFType;
import com.atlassian.jira.issue.customfields.impl.DateTimeCFType;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.impl.LabelsCFType;
import com.atlassian.jira.issue.customfields.impl.MultiGroupCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.MultiUserCFType;
import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.customfields.impl.ProjectCFType;
import com.atlassian.jira.issue.customfields.impl.ReadOnlyCFType;
import com.atlassian.jira.issue.customfields.impl.RenderableTextCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.customfields.impl.TextAreaCFType;
import com.atlassian.jira.issue.customfields.impl.URLCFType;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.customfields.impl.VersionCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetAffectedVersionsField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetAssigneeField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetComponentsField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetCreatedField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetDescriptionField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetDueDateField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetEnvironmentField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetFixVersionsField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetIssueKeyField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetIssueTypeField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetLabelsField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetPriorityField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetProjectField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetReporterField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetResolutionDateField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetResolutionField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSecurityLevelField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetStatusField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSummaryField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTimeTrackingField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetUpdatedField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetCascadingSelectCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetDateCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetDateTimeCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetEpicLinkCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetEpicNameCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetGroupCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetLabelsCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetMultiLineRenderableTextCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetNumberCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetProjectCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetReadOnlyTextCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetScriptRunnerCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetSelectCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetSingleLineRenderableTextCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetSingleLineTextCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetSprintCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetUnknownCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetUserCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetVersionCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.insight.ExocetInsightCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd.ExocetCustomerOrganizationCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd.ExocetCustomerRequestTypeCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.ExocetDeprecatedNFeedCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.ExocetNFeedUserCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.ExocetStandardNFeedCustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.tempo.ExocetTempoAccountCustomField;

import java.util.List;
import java.util.Map;

public class ExocetFieldFactory {

	/**
	 * Passed as the second constructor argument to every wrapper this factory builds, for system
	 * and custom fields alike.
	 */
	private final ExocetFieldUtilities exocetFieldUtilities;
	private final FieldManager fieldManager;
	private final LogConsumerService logConsumerService;
	
	/**
	 * Filled once in the constructor; holds a ready-made wrapper for each system field id that
	 * FieldManager resolved and whose wrapper could be built.
	 */
	private Map<String, ExocetField> exocetSystemFieldById;
	/**
	 * Lazy cache of custom field wrappers keyed by CustomField id; an entry is added only after a
	 * successful instantiation, so a failed build is retried on the next request.
	 */
	private Map<String, ExocetField> exocetCustomFieldByFieldId;
	/**
	 * Matched against the exact runtime class of a field's CustomFieldType, so a subclass of a
	 * registered type does not match and gets the unknown-field fallback.
	 */
	private Map<Class<? extends CustomFieldType>, Class<? extends ExocetCustomField>> exocetCustomFieldClassByType;
	/**
	 * Maps a custom field type key string to its wrapper class; it is consulted before the class
	 * table, so an entry here wins over any class-based match.
	 */
	private Map<String, Class<? extends ExocetCustomField>> exocetCustomFieldKeyByType;
	/**
	 * Type keys for which getExocetCustomField returns an empty Option before any wrapper class is
	 * looked up.
	 */
	private List<String> exocetNotSupportedMappingCustomFieldKeys;
	/**
	 * Only read through getExocetNotSupportedCustomFieldKeys; this class does not consult it when
	 * resolving a field.
	 */
	private List<String> exocetNotSupportedCustomFieldKeys;

	/**
	 * The maps and lists must be created before the register calls below, because those calls
	 * write into them. FieldManager and the log service are also used during registration, so they
	 * must be assigned first.
	 */
	public ExocetFieldFactory(ExocetFieldUtilities exocetFieldUtilities, FieldManager fieldManager, LogConsumerService logConsumerService) {
		this.exocetFieldUtilities = exocetFieldUtilities;
		this.fieldManager = fieldManager;
		this.logConsumerService = logConsumerService;
		this.exocetSystemFieldById = Maps.newHashMap();
		this.exocetCustomFieldByFieldId = Maps.newHashMap();
		this.exocetCustomFieldClassByType = Maps.newHashMap();
		this.exocetCustomFieldKeyByType = Maps.newHashMap();
		this.exocetNotSupportedMappingCustomFieldKeys = Lists.newArrayList();
		this.exocetNotSupportedCustomFieldKeys = Lists.newArrayList();
		
		// System wrappers are built here against the FieldManager state at construction time, so a
		// system field that FieldManager cannot resolve now stays unmapped for this factory's
		// lifetime.
		registerSystemFieldsById();
		registerCustomFieldClassByType();
		registerCustomFieldKeyByType();
	}
	
	/**
	 * Returns an empty Option when no wrapper exists for the field. A system field with a
	 * registered id returns the same shared instance on every call.
	 */
	public Option<ExocetField> getExocetField(Field field) {
	
		// Custom fields take a separate, lazily cached path; every other Field is looked up only
		// in the eagerly built system table.
		if (field instanceof CustomField) {
			return getExocetCustomField((CustomField) field);
		}
		ExocetField exocetField = exocetSystemFieldById.get(field.getId());
		if (exocetField == null) {
			return Option.none();
		}
		return Option.some(exocetField);
	}
	
	/**
	 * Resolution order: a rejected type key gives none; otherwise the key table is tried, then the
	 * exact-class table, then ExocetUnknownCustomField. For example, a field whose type key is
	 * "com.pyxis.greenhopper.jira:gh-sprint" gets ExocetSprintCustomField whatever its type class
	 * is.
	 */
	private Option<ExocetField> getExocetCustomField(CustomField field) {
		
		// When the field's type key is in the not-supported-mapping list, no wrapper is created or
		// cached for it.
		if (isCustomFieldMappingSupported(field)) {
			return Option.none();
		}
		
		// Never null after the fallback below, because the class lookup substitutes
		// ExocetUnknownCustomField.
		Class<? extends ExocetCustomField> fieldClass = getExocetCustomfieldByKey(field);
		if (fieldClass == null) {
			fieldClass = getExocetCustomfieldByClass(field);
		}
		
		return getOrCreateCustomField(field, fieldClass);
	}
	
	/**
	 * Returns true exactly when the field's type key is one of the keys added in
	 * registerNotSupportedMappingCustomFields, and the caller then returns none.
	 */
	private boolean isCustomFieldMappingSupported(CustomField field) {
		
		String key = field.getCustomFieldType().getKey();
		return exocetNotSupportedMappingCustomFieldKeys.contains(key);
	}

	/**
	 * Exact string match on the type key; returns null when the key is not registered.
	 */
	private Class<? extends ExocetCustomField> getExocetCustomfieldByKey(CustomField field) {
		
		return exocetCustomFieldKeyByType.get(field.getCustomFieldType().getKey());
	}
	
	private Class<? extends ExocetCustomField> getExocetCustomfieldByClass(CustomField field) {
		
		// Looks up the CustomFieldType's concrete class, not its superclasses. A type class
		// registered here, such as SelectCFType, matches only when the runtime class is exactly
		// that class.
		Class<? extends ExocetCustomField> fieldClass = exocetCustomFieldClassByType.get(field.getCustomFieldType().getClass());
		if (fieldClass == null) {
			// Unregistered types still get a wrapper, so getExocetCustomField returns none only
			// for rejected keys or failed instantiation.
			fieldClass = ExocetUnknownCustomField.class;
		}
		return fieldClass;
	}
	
	/**
	 * Once a field id is cached, the cached wrapper is returned even if the class chosen on this
	 * call differs.
	 */
	private Option<ExocetField> getOrCreateCustomField(CustomField field, Class<? extends ExocetCustomField> fieldClass) {
		
		// This cache read happens outside the synchronized block; only the creation and insertion
		// below are done while holding the lock on this factory.
		ExocetField exocetField = exocetCustomFieldByFieldId.get(field.getId());
		if (exocetField != null) {
			return Option.some(exocetField); 
		}
		
		synchronized (this) {
			// Nothing is put into the cache when instantiation fails, so the empty Option below is
			// returned and the next call tries again.
			Option<ExocetCustomField> exocetFieldCreationResult = createCustomFieldInstance(fieldClass, field);
			if (exocetFieldCreationResult.isDefined()) {
				exocetCustomFieldByFieldId.put(field.getId(), exocetFieldCreationResult.get());
				return Option.some((ExocetField)exocetFieldCreationResult.get());
			}
		}
		
		return Option.none();
	}
	
	/**
	 * Requires the wrapper class to have a public constructor taking (CustomField,
	 * ExocetFieldUtilities). A missing constructor or any exception thrown while constructing is
	 * logged, and the method returns none.
	 */
	private Option<ExocetCustomField> createCustomFieldInstance(Class<? extends ExocetCustomField> fieldClass, CustomField field) {

		try {
			return Option.some(fieldClass.getConstructor(CustomField.class, ExocetFieldUtilities.class).newInstance(field, exocetFieldUtilities));
		} catch (Exception e) {
			// Only the exception message is logged, not the stack trace.
			logConsumerService.error("Unable to instantiate '%s': %s", fieldClass.getName(), e.getMessage());
		}
		return Option.none();
	}
	
	private Option<ExocetField> createFieldInstance(Class<? extends ExocetField> fieldClass, Field field) {

		try {
			if (ExocetCustomField.class.isAssignableFrom(fieldClass)) {
				return Option.some(fieldClass.getConstructor(CustomField.class, ExocetFieldUtilities.class).newInstance(field, exocetFieldUtilities));
			}
			return Option.some(fieldClass.getConstructor(Field.class, ExocetFieldUtilities.class).newInstance(field, exocetFieldUtilities));
		} catch (Exception e) {
			logConsumerService.error("Unable to instantiate '%s': %s", fieldClass.getName(), e.getMessage());
		}
		return Option.none();
	}
	
	/**
	 * Each id is resolved through FieldManager, and a wrapper is built only for ids that resolve,
	 * so the table can hold fewer than the ids listed here.
	 */
	private void registerSystemFieldsById() {

		registerSystemField("versions", ExocetAffectedVersionsField.class);
		registerSystemField("assignee", ExocetAssigneeField.class);
		registerSystemField("components", ExocetComponentsField.class);
		registerSystemField("issuekey", ExocetIssueKeyField.class);
		registerSystemField("created", ExocetCreatedField.class);
		registerSystemField("description", ExocetDescriptionField.class);
		registerSystemField("duedate", ExocetDueDateField.class);
		registerSystemField("environment", ExocetEnvironmentField.class);
		registerSystemField("fixVersions", ExocetFixVersionsField.class);
		registerSystemField("issuetype", ExocetIssueTypeField.class);
		registerSystemField("labels", ExocetLabelsField.class);
		registerSystemField("priority", ExocetPriorityField.class);
		registerSystemField("project", ExocetProjectField.class);
		registerSystemField("reporter", ExocetReporterField.class);
		registerSystemField("resolutiondate", ExocetResolutionDateField.class);
		registerSystemField("resolution", ExocetResolutionField.class);
		registerSystemField("security", ExocetSecurityLevelField.class);
		registerSystemField("status", ExocetStatusField.class);
		registerSystemField("summary", ExocetSummaryField.class);
		registerSystemField("timetracking", ExocetTimeTrackingField.class);
		registerSystemField("updated", ExocetUpdatedField.class);
	}
	
	/**
	 * Skips the id without logging when FieldManager returns null. The wrapper class needs a
	 * public (Field, ExocetFieldUtilities) constructor, and a failed construction is logged,
	 * leaving the id unregistered.
	 */
	private void registerSystemField(String fieldId, Class<? extends ExocetField> exocetFieldClass) {

		Field field = fieldManager.getField(fieldId);
		if (field == null) {
			return;
		}
		try {
			exocetSystemFieldById.put(fieldId, exocetFieldClass.getConstructor(Field.class, ExocetFieldUtilities.class).newInstance(field, exocetFieldUtilities));
		} catch (Exception e) {
			logConsumerService.error("Unable to instantiate field class '%s': %s", exocetFieldClass.getName(), e.getMessage());
		}
	}
	
	/**
	 * Several Jira types share one wrapper class here. For example, SelectCFType and
	 * MultiSelectCFType both map to ExocetSelectCustomField, and UserCFType and MultiUserCFType
	 * both map to ExocetUserCustomField.
	 */
	private void registerCustomFieldClassByType() {

		exocetCustomFieldClassByType.put(CalculatedCFType.class, ExocetReadOnlyTextCustomField.class);
		exocetCustomFieldClassByType.put(CascadingSelectCFType.class, ExocetCascadingSelectCustomField.class);
		exocetCustomFieldClassByType.put(MultiSelectCFType.class, ExocetSelectCustomField.class);
		exocetCustomFieldClassByType.put(SelectCFType.class, ExocetSelectCustomField.class);
		exocetCustomFieldClassByType.put(DateCFType.class, ExocetDateCustomField.class);
		exocetCustomFieldClassByType.put(DateTimeCFType.class, ExocetDateTimeCustomField.class);
		exocetCustomFieldClassByType.put(LabelsCFType.class, ExocetLabelsCustomField.class);
		exocetCustomFieldClassByType.put(MultiGroupCFType.class, ExocetGroupCustomField.class);
		exocetCustomFieldClassByType.put(MultiUserCFType.class, ExocetUserCustomField.class);
		exocetCustomFieldClassByType.put(UserCFType.class, ExocetUserCustomField.class);
		exocetCustomFieldClassByType.put(NumberCFType.class, ExocetNumberCustomField.class);
		exocetCustomFieldClassByType.put(ProjectCFType.class, ExocetProjectCustomField.class);
		exocetCustomFieldClassByType.put(VersionCFType.class, ExocetVersionCustomField.class);
		exocetCustomFieldClassByType.put(GenericTextCFType.class, ExocetSingleLineTextCustomField.class);
		exocetCustomFieldClassByType.put(ReadOnlyCFType.class, ExocetSingleLineTextCustomField.class);
		exocetCustomFieldClassByType.put(URLCFType.class, ExocetSingleLineTextCustomField.class);
		// TextAreaCFType is mapped to the multi-line renderable wrapper, while
		// RenderableTextCFType is mapped to the single-line renderable wrapper.
		exocetCustomFieldClassByType.put(TextAreaCFType.class, ExocetMultiLineRenderableTextCustomField.class);
		exocetCustomFieldClassByType.put(RenderableTextCFType.class, ExocetSingleLineRenderableTextCustomField.class);
	}
	
	/**
	 * Fills the type-key table and both key lists. Because getExocetCustomField checks these keys
	 * before the class table, they take precedence over class-based matches.
	 */
	private void registerCustomFieldKeyByType() {

		registerNFeedCustomfields();
		registerAgileCustomfields();
		registerScriptRunnerCustomfields();
		registerJSDCustomfields();
		registerInsightCustomFields();
		registerTempoCustomFields();
		// The same type key can appear in both the not-supported-mapping list and the
		// not-supported list. Only the first of these blocks wrapper creation in this class.
		registerNotSupportedMappingCustomFields();
		registerNotSupportedCustomFields();
	}
	
	private void registerNFeedCustomfields() {

		exocetCustomFieldKeyByType.put("com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.customfield.type", ExocetDeprecatedNFeedCustomField.class);
		exocetCustomFieldKeyByType.put("com.dalralix.jira.plugins.SQLFeed:com.dalralix.jira.plugins.sqlfeed.user.customfield.type", ExocetNFeedUserCustomField.class);
		exocetCustomFieldKeyByType.put("com.dalralix.jira.plugins.SQLFeed:nfeed-standard-customfield-type", ExocetStandardNFeedCustomField.class);
	}
	
	private void registerAgileCustomfields() {

		exocetCustomFieldKeyByType.put("com.pyxis.greenhopper.jira:gh-epic-link", ExocetEpicLinkCustomField.class);
		exocetCustomFieldKeyByType.put("com.pyxis.greenhopper.jira:gh-epic-label", ExocetEpicNameCustomField.class);
		exocetCustomFieldKeyByType.put("com.pyxis.greenhopper.jira:gh-sprint", ExocetSprintCustomField.class);
	}
	
	private void registerScriptRunnerCustomfields() {

		exocetCustomFieldKeyByType.put("com.onresolve.jira.groovy.groovyrunner:scripted-field", ExocetScriptRunnerCustomField.class);
	}
	
	private void registerTempoCustomFields() {

		exocetCustomFieldKeyByType.put("com.tempoplugin.tempo-accounts:accounts.customfield", ExocetTempoAccountCustomField.class);
	}
	
	private void registerJSDCustomfields() {

		exocetCustomFieldKeyByType.put("com.atlassian.servicedesk:vp-origin", ExocetCustomerRequestTypeCustomField.class);
		exocetCustomFieldKeyByType.put("com.atlassian.servicedesk:sd-customer-organizations", ExocetCustomerOrganizationCustomField.class);
	}
	
	private void registerInsightCustomFields() {

		// Three different type keys share the same wrapper class.
		exocetCustomFieldKeyByType.put("com.riadalabs.jira.plugins.insight:rlabs-customfield-default-object", ExocetInsightCustomField.class);
		exocetCustomFieldKeyByType.put("com.riadalabs.jira.plugins.insight:rlabs-customfield-object", ExocetInsightCustomField.class);
		exocetCustomFieldKeyByType.put("com.riadalabs.jira.plugins.insight:rlabs-customfield-object-multi", ExocetInsightCustomField.class);
	}
	
	/**
	 * Each key added here makes getExocetCustomField return none for fields of that type.
	 */
	private void registerNotSupportedMappingCustomFields() {

		// Approvals: not supported in mapping
		exocetNotSupportedMappingCustomFieldKeys.add("com.atlassian.servicedesk.approvals-plugin:sd-approvals");
		
		// SLA Field: not supported in mapping
		exocetNotSupportedMappingCustomFieldKeys.add("com.atlassian.servicedesk:sd-sla-field");
		
		// Elements: not supported  
		exocetNotSupportedMappingCustomFieldKeys.add("com.dalralix.software.elements:elements");
	}
	
	/**
	 * Filled only for callers of getExocetNotSupportedCustomFieldKeys.
	 */
	private void registerNotSupportedCustomFields() {

		// Elements: not supported  
		exocetNotSupportedCustomFieldKeys.add("com.dalralix.software.elements:elements");
	}

	/**
	 * Returns a list holding at most one id: the first system wrapper, in HashMap iteration order,
	 * that reports a match for the change log name. Returns an empty list when none match,
	 * including when the system table is empty.
	 */
	public List<String> getSystemFieldByChangeLogName(String changeLogFieldName) {
		
		for (ExocetField exocetField : exocetSystemFieldById.values()) {
			if (exocetField.doesMatchChangeLogFieldName(changeLogFieldName)) {
				return Lists.newArrayList(exocetField.getId());
			}
		}
		
		return Lists.newArrayList();
	}
	
	/**
	 * Returns the factory's own list rather than a copy, so changes a caller makes to it are seen
	 * by this factory.
	 */
	public List<String> getExocetNotSupportedCustomFieldKeys() {
		return exocetNotSupportedCustomFieldKeys;
	}
	
}
