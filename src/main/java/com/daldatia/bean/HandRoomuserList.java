/*
 * Immutable pair of a hand-raising student's id and display name, both set once in the
 * constructor.
 */
package com.daldatia.bean;

/**
 * 举手列表中的一个学生
 */
public class HandRoomuserList {
    private String id;
    private String name;

    public HandRoomuserList(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
