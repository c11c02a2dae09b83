// Stand-in for the Youzan SDK's user-info event (com.youzan.sdk.web.event.UserInfoEvent): the
// shop page asks for the logged-in user through the JS bridge and the app answers in call().
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent {
    public static final String NAME = "getUserInfo";

    public String subscribe() {
        return NAME;
    }

    public abstract void call(IBridgeEnv env);
}
