/*
 * Wraps AccountManager for the app's one account of the type read from resources. The auth token
 * is stored under a token type equal to that account type. Each method looks up the first account
 * of that type again instead of caching it, so results follow accounts added or removed elsewhere,
 * for example from system settings.
 */
package io.greenhouse.recruiting.auth.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import io.greenhouse.recruiting.R;

public class GreenhouseAccountUtil {

    /**
     * Read from the account_type_name string resource. It also serves as the auth token type in
     * every token call.
     */
    private final String ACCOUNT_TYPE; //Used to identify the kind of account
    private final AccountManager accountManager;
    private Context appContext;

    public GreenhouseAccountUtil(Context context) {
        appContext = context;
        ACCOUNT_TYPE = appContext.getString(R.string.account_type_name);
        accountManager = AccountManager.get(appContext);
    }

    public void createAccount(Bundle accountBundle) {

        // Does nothing when an account already exists, so a second call keeps the first account
        // and its token.
        if (getFirstAccount() == null) {
            final String accountName = accountBundle.getString(AccountManager.KEY_ACCOUNT_NAME);
            final String authToken = accountBundle.getString(AccountManager.KEY_AUTHTOKEN);
            final String optionalPassword = null;
            final Bundle userData = null;
            final Account account = new Account(accountName, ACCOUNT_TYPE);

            // The account is added with no password or user data, and its token is set right after
            // under ACCOUNT_TYPE.
            accountManager.addAccountExplicitly(account, optionalPassword, userData);
            accountManager.setAuthToken(account, ACCOUNT_TYPE, authToken);
        }
    }

    public void deleteAccount() {
        Account account = getFirstAccount();
        if (account != null) {
            accountManager.removeAccountExplicitly(account);
            accountManager.invalidateAuthToken(ACCOUNT_TYPE, getAuthToken());
        }
    }

    public String getAuthToken() {
        Account account = getFirstAccount();
        if (account == null) return null;
        else return accountManager.peekAuthToken(account, ACCOUNT_TYPE);
    }

    public Account getFirstAccount() {
        AccountManager accountManager = AccountManager.get(appContext);
        Account accounts[] = accountManager.getAccountsByType(ACCOUNT_TYPE);
        Account firstAccount = null;
        // Returns null when there are none. When there are several, the order from
        // getAccountsByType decides which one is used.
        if (accounts.length > 0)
            firstAccount = accounts[0];

        return firstAccount;
    }

    public void setAuthToken(String authToken) {
        Account account = getFirstAccount();
        // A null token invalidates the stored one. A non-null token is ignored while no account
        // exists, because createAccount stores the first token.
        if (authToken == null) accountManager.invalidateAuthToken(ACCOUNT_TYPE, getAuthToken());
        else if (account != null) accountManager.setAuthToken(account, ACCOUNT_TYPE, authToken);
    }
}
