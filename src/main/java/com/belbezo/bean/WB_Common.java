/*
 * A generic envelope that is filled through setters only and read solely as JSON through toString.
 * The payload of type T sits under the key "data"; Gson serialises it by its runtime class, so its
 * own fields appear even though T is erased.
 */
package com.belbezo.bean;

import com.google.gson.Gson;

/**
 * SharpsChange信令的外层：事件、作者和白板id，data为Wb_commonTwo
 */
public class WB_Common<T> {

    private String codeID;
    private String eventType;
    private String actionName;
    private String shapeId;
    private String nickname;
    private String whiteboardID;
    /**
     * Stored as isBaseboard, so the JSON key is "isBaseboard" even though the setter is named
     * setBaseboard.
     */
    private boolean isBaseboard;
    private T data;

    public void setCodeID(String codeID) {
        this.codeID = codeID;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setWhiteboardID(String whiteboardID) {
        this.whiteboardID = whiteboardID;
    }

    public void setBaseboard(boolean baseboard) {
        isBaseboard = baseboard;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
