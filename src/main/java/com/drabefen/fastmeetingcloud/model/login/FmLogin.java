/*
 * When a private login ends with result 0, the local user from UserManager is stored as the pass
 * session in GlobalData before the superclass handles the result.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * FM云登录: the private login, and the pass session of the signed-in user kept in GlobalData.
 */
public class FmLogin extends PrivateLogin {

    @Override
    public void onActionResult(int result) {
        if (result == 0) {
            GlobalData.setPassSession(UserManager.getInstance().getLocalUser());
        }
        super.onActionResult(result);
    }
}
