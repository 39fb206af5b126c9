/*
 * Holds one bookable slot as read from the server: string fields for id, times and prices, plus a
 * selected flag the list screen toggles. Equality and hashing look only at id.
 */
package com.rennetia.teacher.bean;

import java.io.Serializable;

/**
 * A teacher's bookable slot. Two copies of one slot are equal, so a pick survives a reload of
 * the list.
 */
public class TeacherTime implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /** Epoch seconds. */
    private String start;
    private String end;
    private String coin_price;
    private String price;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getCoin_price() {
        return coin_price;
    }

    public void setCoin_price(String coin_price) {
        this.coin_price = coin_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // A null id makes a slot unequal to everything, itself included, so two id-less slots
        // never match. Times, prices and selected are ignored, so a selected and an unselected
        // copy with the same id are equal.
        return o instanceof TeacherTime && id != null && id.equals(((TeacherTime) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone to agree with equals; every id-less slot hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
