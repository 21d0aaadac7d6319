/*
 * Collects the field ids that a Velocity template reads from the issue variable by walking the
 * parsed tree and checking the tokens that follow each $issue or $!issue reference. Results build
 * up in one set across every visited node, and getReferences hands out that set.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import java.util.HashSet;
import java.util.Set;

import org.apache.velocity.runtime.parser.Token;
import org.apache.velocity.runtime.parser.node.ASTReference;
import org.apache.velocity.runtime.visitor.BaseVisitor;

public class FieldQueryVisitor extends BaseVisitor {

    private static final String ISSUE_REF = "$issue";
    private static final String ESCAPED_ISSUE_REF = "$!issue";
    private static final String DOT = ".";
    private static final String COMMA = ",";
    private static final String SPACE = " ";
    private static final String CUSTOM_FIELD = "\"customfield_";
    private Set<String> references = new HashSet<>();

    @Override
    public Object visit(ASTReference node, Object data) {
        // Lets the base visitor walk this reference's children first, so nested references are
        // collected as well.
        Object result = super.visit(node, data);
        String image = node.getFirstToken().image;
        if (ISSUE_REF.equals(image) || ESCAPED_ISSUE_REF.equals(image)) {
            String ref = extractNextRef(node.getFirstToken());
            if (ref != null) {
                // Strips the quotes from a quoted custom field id, so only the bare id is stored.
                if (ref.startsWith("\"") && ref.endsWith("\"")) {
                    //just removing double quotes
                    ref = ref.substring(1, ref.length() - 1);
                }
                references.add(ref);
            }
        }
        return result;
    }

    public Set<String> getReferences() {
        return references;
    }

    /**
     * Tokens $issue, ".", summary give summary. Tokens $issue, ",", a space, "customfield_10000"
     * give the quoted custom field id. A follower other than a dot or comma gives null.
     */
    private String extractNextRef(Token aToken) {
        if (aToken.next != null && (DOT.equals(aToken.next.image) || COMMA.equals(aToken.next.image))) {
            Token next = aToken.next.next;
            if (next != null && next.image != null) {
                if (SPACE.equals(next.image)) {
                    //this is a space we might have a velocity referencing a site custom field
                    return extractCustomField(next);
                }
                return next.image;
            }
            return null;
        }
        //not a reference
        return null;
    }

    private String extractCustomField(Token aToken) {
        if (aToken.next != null && aToken.next.image != null && aToken.next.image.startsWith(CUSTOM_FIELD)) {
            return aToken.next.image;
        }
        return null;
    }
}
