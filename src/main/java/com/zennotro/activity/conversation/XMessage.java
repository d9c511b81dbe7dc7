/*
 * Mutable message record with public fields that are changed in place; MsgAdapter, for example,
 * writes tp and sendStatus directly on the objects in its list.
 */
package com.zennotro.activity.conversation;

public class XMessage implements Cloneable {
    public String id;
    public String boxId;
    public String memberId;
    public String text = "";
    public XMessageImage image;
    public int tp = 0; //base=0/text=1/image=2
    public int sendStatus = Message.TYPE_SEND_SUCCESS; //发送状态
    public long lastModifiedDate;

    public void updateMsgStatus(int _sendStatus) {
        sendStatus = _sendStatus;
    }

    public XMessage() {
    }

    /**
     * Used for a newly created message, which starts in the sending state instead of the field
     * default.
     */
    public XMessage(String _msgId, String _boxId, String _memberId, String _m, long _ts) {
        id = _msgId;
        boxId = _boxId;
        memberId = _memberId;
        text = _m;
        lastModifiedDate = _ts;
        sendStatus = Message.TYPE_SENDING;
    }

    /**
     * Shallow copy: the clone shares the same XMessageImage object as the original.
     */
    public XMessage clone() {
        XMessage xmsgClone = null;
        try {
            xmsgClone = (XMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return xmsgClone;
    }
}
