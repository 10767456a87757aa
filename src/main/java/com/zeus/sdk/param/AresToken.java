package com.zeus.sdk.param;

/**
 * What login returned: the user and the token.
 */
public class AresToken {
    public final String userId;
    public final String token;

    /**
     * AresPlatform builds one only on a successful login, with the userId and token the back end
     * answered.
     */
    public AresToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
