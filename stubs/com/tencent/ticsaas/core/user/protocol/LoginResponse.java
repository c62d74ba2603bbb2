// Stand-in for the classroom service SDK: the session token and user sig of a logged-in user.
package com.tencent.ticsaas.core.user.protocol;

public class LoginResponse {
    private final String token;
    private final String userSig;

    public LoginResponse(String token, String userSig) {
        this.token = token;
        this.userSig = userSig;
    }

    public String getToken() {
        return token;
    }

    public String getUserSig() {
        return userSig;
    }
}
