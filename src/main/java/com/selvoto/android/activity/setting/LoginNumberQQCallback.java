/*
 * QQ login callback for the login number screen: on success it takes the openid and access token
 * from the QQAccount and passes both to the activity's accountBinder to bind them; cancel and
 * error callbacks do nothing.
 */
package com.selvoto.android.activity.setting;

import com.selvoto.android.template.qq.QQAccount;
import com.selvoto.android.template.qq.QQTemplate;

final class LoginNumberQQCallback implements QQTemplate.QQCallBack {

    @Override
    public final void cancelLogin()
    {
    }

    @Override
    public final void loginSuccess(QQAccount acc)
    {
        String openId = null;
        String accessToken = null;
        // Any exception, including a null account, ends the callback silently with no bind
        // attempt.
        try
        {
            QQAccount qqAccount = acc;
            openId = qqAccount.getOpenid();
            accessToken = qqAccount.getAccess_token();
            activity.customer.getPopId();
            activity.accountBinder.bindQqAndNotify(activity, openId, accessToken);
        }
        catch(Exception exception) { }
    }

    @Override
    public final void onException()
    {
    }

    final SettingMyLoginNumberInfoActivity activity;

    LoginNumberQQCallback(SettingMyLoginNumberInfoActivity activity)
    {
        super();
        this.activity = activity;
    }
}
