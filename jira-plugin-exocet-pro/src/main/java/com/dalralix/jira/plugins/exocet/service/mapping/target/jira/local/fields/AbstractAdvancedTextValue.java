package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

/**
 * Class that encapsulates a textual content of a Jira field, with its rendering type
 */
public class AbstractAdvancedTextValue {

    /**
     * The type of the text (RAW or WIKI)
     */
    private final TextType type;

    /**
     * The text content
     */
    private final String content;

    /**
     * @param type    the type of text
     * @param content the text itself
     */
    public AbstractAdvancedTextValue(final TextType type, final String content) {
        // Neither argument is checked, so type or content may be null. Both fields are final, so a
        // value never changes after construction.
        this.type = type;
        this.content = content;
    }


    /**
     * @return the type of text
     */
    public TextType getType() {
        return type;
    }

    /**
     * @return the text itself
     */
    public String getContent() {
        return content;
    }

}
