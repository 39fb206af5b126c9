/*
 * Callback contract for placing a colored, sized text input at coordinates, updating it, and
 * removing it.
 */
package com.belbezo.interfaces;

public interface EditTextInputControl {
    void showTextInput(float x, float y, int color, int sizeType);
    void changeTextInput(String text);
    void removeEditText();
}
