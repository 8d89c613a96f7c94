/*
 * Signs a request: the parameters are sorted by name and joined as k=v pairs, the secret is
 * appended, and the result is hashed with MD5 into lowercase hex.
 */
package com.welrimex.guaten.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class MyMD5 {

    /**
     * 参数按名字排序拼成 k1=v1&k2=v2，末尾接上密钥，取其MD5的小写十六进制
     */
    public static String getSignature(Map<String, String> params, String secret)
            throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // No separator goes before the secret, so {b=2, a=1} with secret k hashes the text
        // a=1&b=2k.
        sb.append(secret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(
                java.nio.charset.Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
            // exactly two digits and the result is 32 characters long.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
