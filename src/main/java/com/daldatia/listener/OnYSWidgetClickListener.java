/*
 * Callback that receives the integer id of a clicked widget.
 */
package com.daldatia.listener;

public interface OnYSWidgetClickListener {
    public abstract void onWidgetClick(int id);
}
