package com.atlassian.jira.avatar;

/**
 * Stand-in for a host avatar; only its sizes are used.
 */
public interface Avatar {
    /**
     * The avatar sizes, each with its name.
     */
    enum Size {
        SMALL("small"),
        MEDIUM("medium");

        private final String param;

        Size(String param) {
            this.param = param;
        }

        public String getParam() {
            return param;
        }
    }
}
