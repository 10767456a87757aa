package com.zeus.sdk.impl.account;

import com.alibaba.fastjson.JSONObject;

/**
 * The user the back end logged in.
 */
public class UserInfo {
    public String userId;
    public String token;

    public static UserInfo fromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        // getString gives null when the reply has no userId.
        user.userId = json.getString("userId");
        return user;
    }
}
