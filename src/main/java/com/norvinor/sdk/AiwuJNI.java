package com.norvinor.sdk;

import app.util.StringCipher;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.presenter.NormalUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * The request signature and the decryption of an encrypted answer. The signature is the MD5 of the
 * sorted parameters, the game's app key (meta-data AIWU_APP_KEY) and the request time; an
 * encrypted answer is keyed on the signature of the request it answers.
 */
public class AiwuJNI {
    private static AiwuJNI instance;

    /**
     * Created on first use. The method is synchronized so that two threads never make two
     * instances.
     */
    public static synchronized AiwuJNI getInstance() {
        if (instance == null) {
            instance = new AiwuJNI();
        }
        return instance;
    }

    public String wlbHt(String signText, long time) throws GeneralSecurityException {
        // The app key and the time follow "&Key=" with no separator. For example, key "abc" and
        // time 42 append "&Key=abc42".
        String text = signText + "&Key=" + NormalUtil.getAiwuAppKey(AiwuSDK.getApplicationContext()) + time;
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        // Each byte becomes two lower-case hex digits, so the sign is always 32 characters long.
        for (byte b : digest) {
            sign.append(String.format("%02x", b & 0xff));
        }
        return sign.toString();
    }

    /**
     * The sign argument is the cipher key, so it must be the signature of the request this body
     * answers.
     */
    public String decrypt(String sign, String body) throws GeneralSecurityException {
        return StringCipher.decrypt(body, sign);
    }
}
