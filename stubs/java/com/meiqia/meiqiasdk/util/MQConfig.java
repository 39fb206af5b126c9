/* Stand-in for the Meiqia customer-chat SDK, not that SDK: the UI colours the app sets before opening the chat. */
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    public static final Ui ui = new Ui();

    public static class Ui {
        public int titleBackgroundResId;
        public int backArrowIconResId;
        public int titleTextColorResId;
    }
}
