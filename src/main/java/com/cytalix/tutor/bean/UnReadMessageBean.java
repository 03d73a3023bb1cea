/*
 * Wraps an unread-message reply: the BaseBean subclass holds one UnReadMessageData with a
 * privilegeDesc string and an int count. The count reads 0 both when nothing is unread and when it
 * was never set, and getData() may be null.
 */
package com.cytalix.tutor.bean;

public class UnReadMessageBean extends BaseBean {
    private UnReadMessageData data;

    public UnReadMessageData getData() {
        return data;
    }

    public void setData(UnReadMessageData data) {
        this.data = data;
    }

    public static class UnReadMessageData {
        /**
         * Free text kept separately from the count; nothing here links the two.
         */
        private String privilegeDesc;
        private int unReadNumber; //未读消息

        public String getPrivilegeDesc() {
            return privilegeDesc;
        }

        public int getUnReadNumber() {
            return unReadNumber;
        }

        public void setPrivilegeDesc(String privilegeDesc) {
            this.privilegeDesc = privilegeDesc;
        }

        public void setUnReadNumber(int unReadNumber) {
            this.unReadNumber = unReadNumber;
        }
    }
}
