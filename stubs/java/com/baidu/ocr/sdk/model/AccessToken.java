// Stand-in for the Baidu OCR SDK's AccessToken: the token of the recognition service.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "AccessToken{accessToken='" + accessToken + "'}";
    }
}
