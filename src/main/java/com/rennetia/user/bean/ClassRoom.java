package com.rennetia.user.bean;

/**
 * The live room of a class: its number, the role the user joins as ("N.0"), the name shown in it
 * and its password.
 */
public class ClassRoom {
    private String serial;
    /**
     * Comes as "N.0", for example "1.0".
     */
    private String userrole;
    private String nickname;
    private String password;

    public String getSerial() {
        return serial;
    }

    public String getUserrole() {
        return userrole;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }
}
