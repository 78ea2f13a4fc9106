/*
 * Routes login and registration requests from a view to a LoginModel and relays the model's
 * asynchronous results back to that view. The view is supplied through setView and the model is
 * created with the presenter. Each login call that reaches the model passes it a new
 * ResultCallback whose five methods map one-to-one onto LoginCallback: onSuccess to onSuccess,
 * onFailure to onHttpFailure, onError to onServerError, onStatus to onStatusChanged and onFinish
 * to onNetworkError. setView has to be called before any model callback arrives, because the
 * callbacks use view without a null check.
 */
package com.dk.life.module.login.presenter;

import android.app.Activity;
import android.content.Context;

import com.dk.life.module.common.user.ResultCallback;
import com.dk.life.module.common.user.bean.RspLoginInfo;
import com.dk.life.module.login.model.LoginModel;
import com.dk.life.module.login.model.LoginModelImpl;
import com.dk.life.module.login.activity.LoginCallback;

public class LoginPresenter {
    /**
     * Null until setView runs. The callbacks read this field when they fire, not when the login
     * starts, so a view set or replaced in between is the one that receives the result.
     */
    private LoginCallback view;
    /**
     * Created once per presenter and never reassigned, so every login method of one presenter goes
     * through the same LoginModelImpl.
     */
    private LoginModel model = new LoginModelImpl();

    /**
     * Takes no arguments; the view is attached afterwards with setView.
     */
    public LoginPresenter(){}

    public void setView(LoginCallback iLifeLoginView) {
        this.view = iLifeLoginView;
    }

    /**
     * Picks the model method by type: 2 calls loginWithWx, 3 calls loginWithQQ and 4 calls
     * loginWithSina, each with the given Activity. Any other value matches no case, so nothing is
     * started and the view receives no callback at all.
     */
    public void loginByType(final Activity act, int type){
        switch (type){
            case 2:
                model.loginWithWx(act, new ResultCallback<RspLoginInfo>() {
                    @Override
                    public void onSuccess(RspLoginInfo result) {
                        view.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int httpCode, int statusCode, RspLoginInfo result, String msg) {
                        // All four failure values are passed to the view unchanged.
                        view.onHttpFailure(httpCode, statusCode, result, msg);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        view.onServerError(errCode, msg);
                    }

                    @Override
                    public void onStatus(int statusCode) {
                        view.onStatusChanged(statusCode);
                    }

                    @Override
                    public void onFinish() {
                        view.onNetworkError();
                    }
                });
                break;
            case 3:
                model.loginWithQQ(act, new ResultCallback<RspLoginInfo>() {
                    @Override
                    public void onSuccess(RspLoginInfo result) {
                        view.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int httpCode, int statusCode, RspLoginInfo result, String msg) {
                        view.onHttpFailure(httpCode, statusCode, result, msg);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        view.onServerError(errCode, msg);
                    }

                    @Override
                    public void onStatus(int statusCode) {
                        view.onStatusChanged(statusCode);
                    }

                    @Override
                    public void onFinish() {
                        view.onNetworkError();
                    }
                });
                break;

            case 4:
                model.loginWithSina(act, new ResultCallback<RspLoginInfo>() {
                    @Override
                    public void onSuccess(RspLoginInfo result) {
                        view.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int httpCode, int statusCode, RspLoginInfo result, String msg) {
                        view.onHttpFailure(httpCode,statusCode, result,msg);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        view.onServerError(errCode, msg);
                    }

                    @Override
                    public void onStatus(int statusCode) {
                        view.onStatusChanged(statusCode);
                    }

                    @Override
                    public void onFinish() {
                        view.onNetworkError();
                    }
                });
                break;
        }
    }

    /**
     * Passes username, authCode, kick, nickname and faceUrl through to loginWithTel untouched. No
     * value is checked here, so empty or null input is left to the model.
     */
    public void loginByUsername(Context context, String username, String authCode, int kick, String nickname, String faceUrl) {
        model.loginWithTel(context, username, authCode, kick, nickname, faceUrl, new ResultCallback<RspLoginInfo>() {
            @Override
            public void onSuccess(RspLoginInfo result) {
                view.onSuccess(result);
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspLoginInfo result, String msg) {
                view.onHttpFailure(httpCode,statusCode, result,msg);
            }

            @Override
            public void onError(int errCode, String msg) {
                view.onServerError(errCode, msg);
            }

            @Override
            public void onStatus(int statusCode) {
                view.onStatusChanged(statusCode);
            }

            @Override
            public void onFinish() {
                view.onNetworkError();
            }
        });
    }

    /**
     * Sends telephone, password and authCode to the model's registerWithAuthCode. The result
     * reaches the view through the same callbacks as a login, so the view cannot tell the two
     * apart.
     */
    public void loginByTelephone(Context context, String telephone, String password ,String authCode) {
        model.registerWithAuthCode(context, telephone, password, authCode, new ResultCallback<RspLoginInfo>() {
            @Override
            public void onSuccess(RspLoginInfo result) {
                view.onSuccess(result);
            }

            @Override
            public void onFailure(int httpCode, int statusCode, RspLoginInfo result, String msg) {
                view.onHttpFailure(httpCode,statusCode, result,msg);
            }

            @Override
            public void onError(int errCode, String msg) {
                view.onServerError(errCode, msg);
            }

            @Override
            public void onStatus(int statusCode) {
                view.onStatusChanged(statusCode);
            }

            @Override
            public void onFinish() {
                view.onNetworkError();
            }
        });
    }
}
