/*
 * Holds one private-chat target: a display name, a user id and a selection flag.
 */
package com.daldatia.bean;

/**
 * 私聊对象列表中的一项：名称、是否选中、用户id
 */
public class ChatBean {
    private String name;
    /**
     * This is the only field with a setter; name and id stay as the constructor set them.
     */
    private boolean selected;
    private String id;

    public ChatBean(String name, boolean selected, String id) {
        this.name = name;
        this.selected = selected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
