package com.rennetia.user.bean;

/**
 * A VIP order: what it buys, for which plan, its amount, and whether it is still valid and paid
 * (numbers as "N.0").
 */
public class VipOrder {
    private String goods_type;
    private String vip_id;
    private String money_amount;
    /**
     * "N.0" text like the other numbers here, so it is compared as a string, not a boolean.
     */
    private String is_valid;
    private String is_paid;

    public String getGoods_type() {
        return goods_type;
    }

    public String getVip_id() {
        return vip_id;
    }

    public String getMoney_amount() {
        return money_amount;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public String getIs_paid() {
        return is_paid;
    }
}
