// Stand-in for the Youzan SDK's user record (com.youzan.sdk.YouzanUser): the app user handed to
// the shop. Only the setters the app calls, plus toJson for the page.
package com.youzan.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanUser {
    private String userId;
    private int gender;
    private String nickName;
    private String telephone;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String toJson() {
        try {
            return new JSONObject().put("user_id", userId).put("gender", gender).put("nick_name", nickName)
                    .put("telephone", telephone).put("user_name", userName).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
