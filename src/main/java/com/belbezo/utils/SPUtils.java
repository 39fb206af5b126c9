package com.belbezo.utils;

import gardavex.utils.YSSPUtils;

/** The room SDK's SharedPreferences helper, under the name the app's callers use. */
public class SPUtils extends YSSPUtils {
}
