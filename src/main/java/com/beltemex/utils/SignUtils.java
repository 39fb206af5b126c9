/*
 * Builds a request signature from a parameter map. getSign resets the shared buffer, and getString
 * walks the map in sorted key order while getData appends each value, recursing into nested maps.
 * The buffer is then hashed as md5(sha1(md5(buffer) + md5(os) + appId) + randomStr). The lowercase
 * hex of each digest feeds the next step.
 */
package com.beltemex.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sign生成util
 */

public class SignUtils {

    /**
     * This is shared static state, so getSign is synchronized to keep concurrent calls from
     * interleaving their output.
     */
    private static StringBuilder result;

    public static synchronized String getSign(HashMap<String, Object> data, String os, String appId, String randomStr) {

        result = new StringBuilder();
        //处理data获取到排序后的
        getString(data);
        return md5(sha1(md5(result.toString()) + md5(os) + appId) + randomStr);
    }

    private static void getString(HashMap<String, Object> data) {
        // Keys are sorted in String's natural order, so the same map yields the same text whatever
        // the HashMap's iteration order.
        Set<String> keyResult = data.keySet();
        List<String> list = new ArrayList<>(keyResult);
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            Object value = data.get(key);
            getData(key, value);
        }
    }

    private static void getData(String key, Object value) {
        // Only HashMap instances recurse, and a nested map contributes its own sorted entries but
        // not its key. Other Map types fall to the last branch and are appended through toString.
        if (value instanceof HashMap) {
            HashMap<String, Object> temp = (HashMap<String, Object>) value;
            getString(temp);
        } else if (value instanceof List) {
            List<Object> temp = (List<Object>) value;
            // A list appends its key, the digit 1, then each element followed by its index: key
            // ids with [7, 9] gives ids17091.
            result.append(key).append(1);
            for (int j = 0; j < temp.size(); j++) {
                result.append(temp.get(j)).append(j);
            }
        } else if (value instanceof JSONArray) {
            JSONArray temp = (JSONArray) value;
            result.append(key).append(1);
            for (int j = 0; j < temp.length(); j++) {
                result.append(temp.opt(j)).append(j);
            }
        } else if (value instanceof JSONObject) {
            // JSONObject is not a HashMap, so its entries are copied into one and handled like a
            // nested map.
            JSONObject json = (JSONObject) value;
            HashMap<String, Object> temp = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                temp.put(k, json.opt(k));
            }
            getString(temp);
        } else {
            // Scalars append the key, then the value; a null value appends the text null.
            result.append(key).append(value);
        }
    }

    private static String sha1(String stringOri) {
        // Empty or null input returns an empty string instead of a digest.
        if (TextUtils.isEmpty(stringOri)) {
            stringOri = "";
        } else {
            byte[] text = stringOri.getBytes();
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(text);
                byte[] binary = md.digest();
                stringOri = bytes2Hex(binary);
            } catch (NoSuchAlgorithmException e) {
                stringOri = null;
            }
        }
        return stringOri;
    }

    private static String bytes2Hex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Bytes are signed, so negatives are shifted into 0 to 255, and values below 16 get a
            // leading zero. Byte -1 becomes ff and byte 10 becomes 0a, keeping two characters per
            // byte.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }


    //key加密为md5
    private static String md5(String key) {
        // An empty or null key yields an empty string, so a blank os adds nothing to the signature
        // input.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算后获得字节数组,这就是那128位了
            byte[] bytes = md.digest(key.getBytes());
            //把数组每一字节换成16进制连成md5字符串
            StringBuilder md5str = new StringBuilder();
            int digital;
            for (int i = 0; i < bytes.length; i++) {
                digital = bytes[i];
                if (digital < 0) {
                    digital += 256;
                }
                if (digital < 16) {
                    md5str.append("0");
                }
                md5str.append(Integer.toHexString(digital));
            }
            return md5str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
