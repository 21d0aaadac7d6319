/*
 * Holds a Tempo account object of unknown type and reads its name reflectively.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.tempo;

import java.lang.reflect.Method;

/**
 * Wrapper class to hold a tempo account.
 *
 */
public class ExocetTempoAccountValue {
    private Object account;

    public ExocetTempoAccountValue(Object account) {
        this.account = account;
    }

    public String getAccountName() {
        Object account = getAccount();

        // The account name is read reflectively through getName()
        Method getNameMethod;
        // Any failure, such as a null account, no public getName method or a non-String result,
        // returns null instead of throwing.
        try {
            getNameMethod = account.getClass().getMethod("getName");
            if (getNameMethod == null) {
                return null;
            }
            return (String) getNameMethod.invoke(account);
        } catch (Throwable e) {
            return null;
        }

    }

    public Object getAccount() {
        return account;
    }
}
