/*
 * Keeps at most capacity items by dropping the oldest, index 0, whenever add would exceed it.
 * Before dropping, it checks the head message and removes the matching first entry from
 * RoomSession's admin or own-message list: an admin entry is dropped when the head was sent by a
 * teacher, and an own-message entry is dropped when its id equals the head's.
 */
package com.daldatia.utils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.bean.MessageBean;
import com.daldatia.manage.RoomSession;

import java.util.ArrayList;
import java.util.List;

/**
 * description:固定长度的ArrayList
 */
public class FixedLengthArrayList<T> extends ArrayList<T> {

    /**
     * A value of -1, set by the no-argument constructor, means no limit.
     */
    private int capacity = -1;

    public FixedLengthArrayList() {
        super();
    }

    public FixedLengthArrayList(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean add(T o) {
        // Example: with capacity 3 and three items, a fourth add syncs, removes item 0, then
        // appends, leaving three.
        if (capacity != -1 && (size() + 1) > capacity) {
            syncArrayList();
            super.remove(0);
        }
        return super.add(o);
    }

    /**
     * Must run before the head is removed, since it reads get(0).
     */
    private synchronized void syncArrayList() {
        Object obj = get(0);
        if (obj instanceof MessageBean.MessageItemForOthers) {
            MessageBean messageBean = (MessageBean) obj;
            List adminMessages = RoomSession.adminMessages;
            if (adminMessages != null && adminMessages.size() > 0) {
                String userId = ((MessageBean.MessageItemForOthers) messageBean).getId();
                RoomUser roomUser = YSRoomInterface.getInstance().getUser(userId);

                //如果是讲师的消息则表示已经被删除，直接删除掉讲师消息
                if (roomUser != null && roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {
                    RoomSession.adminMessages.remove(0);
                }
            }

        } else if (obj instanceof MessageBean.MessageItemForSelf) {
            MessageBean messageBean = (MessageBean) obj;
            List myselfMessages = RoomSession.myselfMessages;
            if (myselfMessages != null && myselfMessages.size() > 0) {
                String userId = ((MessageBean.MessageItemForSelf) messageBean).getId();
                MessageBean.MessageItemForSelf remove = (MessageBean.MessageItemForSelf) myselfMessages.get(0);

                //如果是自己的消息则表示已经被删除，直接删除掉自己的消息
                if (remove != null && userId.equals(remove.getId())) {
                    RoomSession.myselfMessages.remove(0);
                }
            }
        }
    }
}
