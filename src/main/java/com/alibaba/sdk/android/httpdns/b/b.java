/*
 * Static holder for a store built as a from the context, a config object and an enabled flag;
 * a(Context, config) must run before the other calls, since until then a_12 and a_4 are null.
 * Reads through a() return an empty list while the flag is false; the null-checked writes a(e) and
 * b(e) go to the store whatever the flag.
 */
package com.alibaba.sdk.android.httpdns.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static f a_12;

    private static com.alibaba.sdk.android.httpdns.c.a a_4;

    private static boolean a_5;

    public static List<e> a() {
        List<e> entries = new ArrayList<e>();
        // The list is built fresh each call, so callers can change it without touching the store's
        // own list.
        if (!a_5) {
            return entries;
        }
        entries.addAll(a_12.a());
        return entries;
    }

    public static void a(Context context) {
        b.a(context, null);
    }

    public static void a(Context context, com.alibaba.sdk.android.httpdns.c.a config) {
        a_12 = new a(context);
        b.a_4 = config;
        // A null config falls back to the object from c.a.a(), so g() and b(Context) have one to
        // call.
        if (b.a_4 == null) {
            b.a_4 = com.alibaba.sdk.android.httpdns.c.a.a();
        }
    }

    public static void a(e entry) {

        if(entry == null)
            return;

        a_12.a(entry);
    }

    public static void a(boolean enabled) {
        b.a_5 = enabled;
    }

    public static boolean a_4() {
        return a_5;
    }

    public static void b(Context context) {

        if(context != null) {
            a_4.c_4(context);
        }
    }

    public static void b(e entry) {
        if (entry == null) {
            return;
        }
        a_12.b(entry);
    }

    public static String g() {
        return a_4.g();
    }
}
