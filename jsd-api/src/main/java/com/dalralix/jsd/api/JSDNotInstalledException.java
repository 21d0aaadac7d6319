/*
 * Checked exception used when the service desk is absent, disabled or of an unsupported version.
 */
package com.dalralix.jsd.api;

public class JSDNotInstalledException extends JSDException
{
    public JSDNotInstalledException()
    {
        super ("Jira Service Desk not present, not enabled or unsupported version");
    }
}
