/*
 * Backs the operation admin screens. It connects the RestResource hooks to
 * OperationConfigurationService and reorders operations through moveOperation. It also serves
 * three picker lookups: nFeed custom fields, fields for multi-issue creation, and users. Each
 * picker returns a list of FieldEntity id/label pairs wrapped in a Right; none of the three ever
 * returns a Left. The "missing operation" message is translated through the
 * JiraAuthenticationContext's I18nHelper.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.gzipfilter.org.apache.commons.lang.StringUtils;
import com.atlassian.jira.bc.user.search.UserSearchParams;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.operations.OperationConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.MoveInstructionRestModel;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.FieldEntity;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.create.jira.MultiIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationsRestResources extends RestResource<Operation, OperationRestModel> {

    private final OperationConfigurationService configurationService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final NFeedAccessorService nFeedAccessorService;
    private final MultiIssueCreateService multiIssueCreateService;
    private final UserSearchService userSearchService;

    /**
     * Constructor for OperationsRestResources. We use a custom converter for Operation resources
     * in order to extract some extra configuration data from the requests.
     *
     * @param operationConverter operation converter.
     * @param configurationService operation configuration service.
     * @param jiraAuthenticationContext jira authentication context.
     */
    @Autowired
    public OperationsRestResources(OperationConverter operationConverter,
                                   OperationConfigurationService configurationService,
                                   @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                   NFeedAccessorService nFeedAccessorService,
                                   MultiIssueCreateService multiIssueCreateService,
                                   @ComponentImport UserSearchService userSearchService) {
        super(operationConverter);
        this.configurationService = configurationService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.nFeedAccessorService = nFeedAccessorService;
        this.multiIssueCreateService = multiIssueCreateService;
        this.userSearchService = userSearchService;
    }

    @Override
    protected List<Operation> getAllModel() {
        return configurationService.getAllOperations();
    }

    @Override
    protected Either<ErrorCollection, Operation> getModelById(Integer id) {
        Option<Operation> operationById = configurationService.getOperationById(id);
        if (operationById.isDefined()) {
            return Either.right(operationById.get());
        }
        // The message is translated with the authentication context's I18nHelper, unlike the
        // literal texts used by the sibling resources.
        return ExocetErrorCollection.error(jiraAuthenticationContext.getI18nHelper()
                .getText("exocet.admin.missing.operation.with.id")).toLeft();
    }

    @Override
    protected Either<ErrorCollection, Operation> createModel(Operation model) {
        return configurationService.createOperation(model);
    }

    @Override
    protected Either<ErrorCollection, Operation> updateModel(Operation model) {
        return configurationService.updateOperation(model);
    }

    @Override
    protected Option<ErrorCollection> deleteModel(Integer id) {
        return configurationService.deleteOperation(id);
    }

    /**
     * After is checked before position, and position is read only when after is null. An after
     * with no extractable id returns none without moving anything. For a position, only FIRST
     * triggers a move.
     */
    public Option<ErrorCollection> moveOperation(Integer operationId, MoveInstructionRestModel moveInstruction) {
        if (moveInstruction.getAfter() != null) {
            Option<Integer> afterId = extractIdFromMoveInstruction(moveInstruction.getAfter());
            if (afterId.isDefined()) {
                return configurationService.moveOperationAfter(operationId, afterId.get());
            }
        }
        else if (moveInstruction.getPosition() != null) {
            Option<MovePosition> movePosition = getMovePosition(moveInstruction.getPosition());
            if (movePosition.isDefined() && movePosition.get() == MovePosition.FIRST) {
                return configurationService.moveOperationToFirstPosition(operationId);
            }
        }
        return Option.none();
    }

    /**
     * Keeps a field when the search text occurs, ignoring case, in either its id or its name. For
     * example, field customfield_10010 named "Supplier" with search "supp" matches on the name and
     * gets the label "Supplier (customfield_10010)". A null search matches nothing, since
     * containsIgnoreCase returns false for null. An empty search matches every field.
     */
    public Either<ErrorCollection, List<FieldEntity>> searchNfeedFields(String searchText) {
        List<FieldEntity> result = Lists.newArrayList();
        List<CustomField> nfeedCustomFields = this.nFeedAccessorService.getNfeedCustomFields();
        for (CustomField cf : nfeedCustomFields) {
            String id = cf.getId();
            String fieldName = cf.getFieldName();
            if (StringUtils.containsIgnoreCase(id, searchText) || StringUtils.containsIgnoreCase(fieldName, searchText)) {
                FieldEntity entity = new FieldEntity(id, fieldName + " (" + id + ")");
                result.add(entity);
            }
        }
        return Either.right(result);
    }

    /**
     * fieldType is passed to the service to choose the candidate fields. The same case-insensitive
     * filter on id or label then applies.
     */
    public Either<ErrorCollection, List<FieldEntity>> getMultiCreationFields(String searchText, String fieldType) {
        List<FieldEntity> result = Lists.newArrayList();
        List<FieldEntity> fields = this.multiIssueCreateService.getMultiCreationFields(fieldType);
        for (FieldEntity field : fields) {
            String id = field.getId();
            String fieldName = field.getLabel();
            FieldType type = field.getType();
            if (StringUtils.containsIgnoreCase(id, searchText) || StringUtils.containsIgnoreCase(fieldName, searchText)) {
                // Only custom fields get the id appended to the label. A field whose type is not
                // CUSTOMFIELD keeps its plain label, so "Summary" stays "Summary".
                FieldEntity entity = new FieldEntity(id,
                        (type == FieldType.CUSTOMFIELD ? fieldName + " (" + id + ")" : fieldName));
                result.add(entity);
            }
        }
        return Either.right(result);
    }

    /**
     * Each matched user becomes an entity keyed by its numeric id as a string and labelled with
     * its display name. The list stays in the order the search returns.
     */
    public Either<ErrorCollection, List<FieldEntity>> getUsers(String query) {
        List<FieldEntity> result = Lists.newArrayList();
        List<ApplicationUser> users = findUser(query);
        for (ApplicationUser user : users) {
            FieldEntity fe = new FieldEntity(user.getId().toString(), user.getDisplayName());
            result.add(fe);
        }
        return Either.right(result);
    }

    /**
     * The search is delegated to Jira's UserSearchService with parameters fixed in this method, so
     * every call uses the same options for any query.
     */
    private List<ApplicationUser> findUser(String query) {
        UserSearchParams usp = new UserSearchParams(
                true, true, false, true, null, null, null, 20);
        return userSearchService.findUsers(query, usp);
    }

}
