/*
 * Holds one message for display: its styled text, its text color, whether a border is drawn, and a
 * background color that is -1 when none is given. The public constructors fill in defaults and all
 * delegate to the private one.
 */
package com.daldatia.view.barrage;

import android.text.SpannableStringBuilder;

import com.daldatia.R;

/**
 * create a barrage object
 *      content : peer say some thing
 *      color : the text view will show the color
 *      showBorder : whether to draw a border
 *      backGroundColor : background color, -1 if not set
 */

public class Barrage{

    private boolean showBorder =  false;
    private SpannableStringBuilder content;
    private int color;
    private int backGroundColor;

    public Barrage(SpannableStringBuilder _content) {
        // The default color is the resource id R.color.white, not a resolved color value, with no
        // border and no background.
        this(_content,R.color.white,false,-1);
    }

    public Barrage(SpannableStringBuilder _content, int _color) {
        this(_content,_color, false,-1);
    }

    /**
     * A bordered message keeps the white resource id as its color.
     */
    public Barrage(SpannableStringBuilder _content, boolean _showBorder) {
        this(_content,R.color.white, _showBorder,-1);
    }
    public Barrage(SpannableStringBuilder _content, int _color,int backGroundColor) {
        this(_content,_color,false,backGroundColor);
    }



    /**
     * Only this constructor sets all four fields; it stores the content reference as given.
     */
    private  Barrage(SpannableStringBuilder _content, int _color, boolean _showBorder,int _backGroundColor){
        content = _content;
        color = _color;
        showBorder = _showBorder;
        backGroundColor = _backGroundColor;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public SpannableStringBuilder getContent() {
        return content;
    }

    public void setContent(SpannableStringBuilder content) {
        this.content = content;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }
}
