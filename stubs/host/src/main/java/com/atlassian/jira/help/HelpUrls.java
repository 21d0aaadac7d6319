package com.atlassian.jira.help;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's help links: addresses by key, set by the host. An unknown key gets the
 * host's default help address (set like the others, under the key "default"), else an empty
 * address.
 */
public class HelpUrls {
    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public HelpUrls() {
    }

    public void addUrl(String key, String url) {
        urls.put(key, url);
    }

    public HelpUrl getUrl(String key) {
        String url = urls.get(key);
        if (url == null) {
            url = urls.getOrDefault("default", "");
        }
        return new HelpUrl(url);
    }
}
