/*
 * Converts between UTF-8 text and gzip-compressed bytes, accepting the compressed form either as a
 * byte array or as a string holding one byte per character.
 */
package gardavex.net;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {
    public static byte[] compress(String str) {
        // Null or empty input, and any failure while compressing, yield null.
        if (TextUtils.isEmpty(str)) return null;
        try {
            //创建一个新的 byte 数组输出流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //使用默认缓冲区大小创建新的输出流
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            //将 b.length 个字节写入此输出流
            gzip.write(str.getBytes("UTF-8"));
            // Closing the gzip stream before toByteArray writes the remaining compressed data and
            // trailer, so the bytes form a complete stream.
            gzip.close();
            byte[] bytes = out.toByteArray();
            out.flush();
            out.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String unCompress(String compressedString) throws IOException {
        if (compressedString == null || compressedString.length() <= 0) {
            // Null or empty input is returned unchanged instead of being decompressed.
            return compressedString;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each character 0 to 255 to exactly one byte, recovering the compressed
        // bytes from the string.
        ByteArrayInputStream in = new ByteArrayInputStream(compressedString.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static String unCompress(byte[] bytes) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
