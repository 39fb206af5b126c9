package com.rennetia.myapplication;

/**
 * Lets a tab fragment ask its host activity to switch tabs ("open", "wode", "login").
 */
public interface SendMessageCommunitor {
    /**
     * msg names the tab the host should switch to.
     */
    void sendMessage(String msg);
}
