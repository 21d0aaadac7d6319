package com.atlassian.jira.config.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the host's home folder: a fresh temporary folder; its log folder is "log" inside
 * it.
 */
public class JiraHome {
    private final File home;

    public JiraHome() {
        try {
            this.home = Files.createTempDirectory("home").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getLogDirectory() {
        File log = new File(home, "log");
        log.mkdirs();
        return log;
    }
}
