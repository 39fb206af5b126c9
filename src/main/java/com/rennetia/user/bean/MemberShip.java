package com.rennetia.user.bean;

/**
 * A VIP plan: price in yuan, the coins it gives, how many months it lasts and its kind ("0", "1",
 * "4"), which decides the perks shown.
 */
public class MemberShip {
    private int id;
    private String name;
    private String price;
    private String coins;
    private String privilege_month;
    /**
     * Kept as a string; only the values "0", "1" and "4" are named.
     */
    private String type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCoins() {
        return coins;
    }

    public String getPrivilege_month() {
        return privilege_month;
    }

    public String getType() {
        return type;
    }
}
