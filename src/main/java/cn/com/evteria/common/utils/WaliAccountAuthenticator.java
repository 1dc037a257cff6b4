/*
 * Android account authenticator that can create only one fixed account and answers every other
 * authenticator request with a null Bundle. AccountManager calls addAccount, which registers the
 * account directly through AccountManager and reports its name and type back when that succeeds.
 */
package cn.com.evteria.common.utils;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

public class WaliAccountAuthenticator extends AbstractAccountAuthenticator{
    /**
     * Kept so that addAccount can reach the AccountManager for this context.
     */
    private Context context;

    public WaliAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Ignores the response, account type, token type, features and options it is given, and always
     * adds the same account name and type with a fixed password and no user data.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s1, String[] strings, Bundle bundle) throws  NetworkErrorException {
        Bundle result = new Bundle();
        Account _act = new Account( "WaliTalkAccount", "com.wali.WaliTalk" );
        // 将上面创建的实例传递给accountManager添加账户
        boolean _added = AccountManager.get(context)
                .addAccountExplicitly( _act, "WaliTalk", null );
        // addAccountExplicitly returns false when the account already exists or cannot be added,
        // and the caller then receives an empty Bundle with neither key set.
        if (_added) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, "WaliTalkAccount");
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.wali.WaliTalk");
        }
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws  NetworkErrorException {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws  NetworkErrorException {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        return null;
    }
}
