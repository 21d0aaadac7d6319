package com.atlassian.jira.issue.label;

import java.util.Objects;

/**
 * Stand-in for an issue label: its text, on an issue's labels field or on a labels custom field.
 */
public class Label {
    private final Long id;
    private final Long issueId;
    private final Long customFieldId;
    private final String label;

    public Label(Long id, Long issueId, String label) {
        this(id, issueId, null, label);
    }

    public Label(Long id, Long issueId, Long customFieldId, String label) {
        this.id = id;
        this.issueId = issueId;
        this.customFieldId = customFieldId;
        this.label = label;
    }

    /**
     * The only getter in this stub; the host's Label also returns its id, its issue and its custom
     * field id.
     */
    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Label)) {
            return false;
        }
        Label other = (Label) o;
        return Objects.equals(id, other.id) && Objects.equals(issueId, other.issueId)
                && Objects.equals(customFieldId, other.customFieldId) && Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, issueId, customFieldId, label);
    }

    @Override
    public String toString() {
        return label;
    }
}
