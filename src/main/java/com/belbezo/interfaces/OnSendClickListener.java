/*
 * Callback pair for entered text: one call to show it, one for changes.
 */
package com.belbezo.interfaces;

public interface OnSendClickListener {

    void ShowText(String text);

    void textChange(String text);
}
