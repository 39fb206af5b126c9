/*
 * Reads a whole file into memory in 1024-byte chunks and returns its bytes as one Base64 string
 * with no line breaks (NO_WRAP).
 */
package com.rennetia.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Base64Url {
    public static String getbase64Url(File file){
        FileInputStream fis=null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];

        try {
            // read returns -1 at end of file, and each write copies only len bytes, so a short
            // final chunk adds no leftover bytes from the buffer.
            for(int len = -1; (len = fis.read(buf)) != -1; ) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result needs about four characters for every three bytes; a 3000-byte file gives
        // 4000 characters.
        byte[] data = os.toByteArray();

        String  photo = Base64.encodeToString(data, Base64.NO_WRAP);

        return photo;
    }
}
