/*
 * Serves the system account framework as this app's authenticator and does no credential checks
 * itself. addAccount, and getAuthToken when no token is cached, answer with an Intent for
 * MainDispatcherActivity. It carries the app's account type and the framework's response object,
 * so the activity can complete the request. getAuthToken otherwise returns the cached token at
 * once. Every other operation returns null.
 */
package io.greenhouse.recruiting.auth.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;

/**
 * A Greenhouse Account Manager that deals with account authentication through the system.
 */
public class GreenhouseAccountManager extends AbstractAccountAuthenticator {

    /**
     * Used for resource strings, for building intents and for AccountManager.get.
     */
    private Context context;

    public GreenhouseAccountManager(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // The account is not created here. The framework launches the returned KEY_INTENT, and the
        // response object lets that activity report the result back.
        final Intent intent = new Intent(context, MainDispatcherActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, context.getString(R.string.account_type_name));
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * confirmCredentials, editProperties, hasFeatures, getAuthTokenLabel and updateCredentials are
     * not handled and return null.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        AccountManager am = AccountManager.get(context);
        final Bundle bundle = new Bundle();

        // Returns the cached auth token, if there is one.
        final String authToken = am.peekAuthToken(account, context.getString(R.string.account_type_name));

        // A null or empty token falls through to the sign-in intent instead of returning an empty
        // KEY_AUTHTOKEN.
        if (!TextUtils.isEmpty(authToken)) {
            bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            final Intent intent = new Intent(context, MainDispatcherActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, context.getString(R.string.account_type_name));
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        }

        return bundle;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
