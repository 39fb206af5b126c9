/*
 * Serializable pair of string fields, coin_price and price, held as text with no parsing or
 * validation; unset values read back as null.
 */
package com.rennetia.user.bean;

import java.io.Serializable;

public class Price implements Serializable {

    private String coin_price;
    private String price;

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
}
