/*
 * Signs in again with the user name and password held in Data, posting them asynchronously to the
 * login address. On response code "100" it stores the response message as the new token and calls
 * loginSuccess. Any other code, or a request error, calls loginFail. The map given to login is
 * handed back untouched, so callers can carry their own context through the call.
 */
package com.velvirix.uapp.pu;

import android.app.Activity;

import com.squareup.okhttp.Request;
import com.velvirix.uapp.OkHttpClientManager;
import com.velvirix.uapp.base.HttpCallbResult;
import com.velvirix.uapp.ua.Data;
import com.velvirix.uapp.ua.Define;

import java.util.Map;

/** Signs the stored user in again to get a new token. */
public class OffLineLoginManager {
    private OffLineLoginListener listener;

    /** Told the result of login; gets back the map given to it. */
    public interface OffLineLoginListener {
        void loginSuccess(Map map);
        void loginFail(Map map);
    }

    public OffLineLoginManager(Activity activity) {
    }

    /**
     * Set this before calling login, since both outcomes are delivered only through this listener.
     */
    public void setOffLineLoginListener(OffLineLoginListener l) { listener = l; }

    public void login(final Map map) {
        Data.UserBean user = Data.getInstance().getUserBean();
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("username", user.getUserName()),
                new OkHttpClientManager.Param("password", user.getPassword())};
        OkHttpClientManager.postAsyn(Define.LOGIN_URL, new OkHttpClientManager.ResultCallback<HttpCallbResult>() {
            @Override
            public void onError(Request request, Exception e) { listener.loginFail(map); }

            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onResponse(HttpCallbResult r) {
                if ("100".equals(r.getResponseCode())) {
                    user.setTokenId(r.getMessage());
                    listener.loginSuccess(map);
                } else {
                    listener.loginFail(map);
                }
            }
        }, 0, null, null, params);
    }
}
