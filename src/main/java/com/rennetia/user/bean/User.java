/*
 * Holds the account AccountHelper saves and reads: the token and its expiry, the login name and
 * password, and the profile fields. Getters and setters are plain. A newly built User has null
 * strings and zero ints, and AccountHelper returns such an empty user when no account is kept.
 */
package com.rennetia.user.bean;

/**
 * The signed-in user: the token with its expiry (epoch seconds), the account and password it was
 * signed in with, and the profile.
 */
public class User {
    private String token;
    private String expiredAt;
    private String login_name;
    private String login_pwd;
    private String id;
    private String avatar;
    private String name;
    private String real_name;
    /**
     * type, gender, free_course and coins are ints, so they are 0 when never set.
     */
    private int type;
    /**
     * 1 checks the man button in the settings form; any other value checks the woman button.
     */
    private int gender;
    private int free_course;
    /**
     * The wallet screen shows this count as the balance.
     */
    private int coins;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getLogin_pwd() {
        return login_pwd;
    }

    public void setLogin_pwd(String login_pwd) {
        this.login_pwd = login_pwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFree_course() {
        return free_course;
    }

    public void setFree_course(int free_course) {
        this.free_course = free_course;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
