/*
 * Encrypts a UTF-8 string with an RSA public key given as PEM-style text. getPublicKey strips the
 * header, the footer and escaped newlines, then Base64-decodes the rest as an X.509 key.
 * encryptByPublicKey splits the content bytes into blocks of at most 117, encrypts each block on
 * its own and joins their Base64 forms.
 */
package com.beltemex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密
 */

public class RsaEncryptUtil {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String PADDING = "RSA/NONE/PKCS1Padding";
    //最大加密byte[]位数
    private static final int MAX_ENCRYPT_BLOCK = 117;


    //公钥加密
    public static String encryptByPublicKey(String content, String publicKey) throws Exception
    {
        Cipher cipher = Cipher.getInstance(PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));

        int inputLen = content.getBytes(StandardCharsets.UTF_8).length;
        int offSet = 0;
        byte[] cache;
        int i = 0;


        //对数据分段加密
        StringBuilder sb = new StringBuilder();
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        // Blocks are joined with no separator: a 300-byte input gives blocks of 117, 117 and 66
        // bytes, so three ciphertexts end up in one string. Empty content never enters the loop
        // and returns an empty string.
        while (inputLen - offSet > 0)
        {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK)
            {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else
            {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            sb.append(new String(Base64.encode(cache,Base64.NO_WRAP)));
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        return sb.toString();
    }

    private static Key getPublicKey(String publicKey) throws Exception
    {
        String contentKey = publicKey;
        contentKey = contentKey.replace("-----BEGIN PUBLIC KEY-----", "");
        contentKey = contentKey.replace("-----END PUBLIC KEY-----", "");
        // Removes the two-character text backslash-n, as found in keys stored with escaped line
        // breaks.
        contentKey = contentKey.replace("\\n", "");
        byte[] keyBytes = Base64.decode(contentKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePublic(keySpec);
    }


}
