/*
 * Holds one message record with its sender data, an optional InfoBean for the linked item and an
 * optional parent message. Every field is read through a getter, and only checked has a setter.
 * That makes checked the only value outside code can change after the object is filled. Because
 * father is itself a MessageItem, records can nest inside one another, and the class places no
 * limit on the depth.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class MessageItem implements Serializable {

    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String content;
    private String rootid;
    private int type;
    private int user_type;
    private long create_time;
    /**
     * Defaults to false like any boolean field until setChecked changes it.
     */
    private boolean checked;
    private InfoBean info;
    /**
     * Null when no parent was set; code walking up the chain must stop at null.
     */
    private MessageItem father;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getRootid() {
        return rootid;
    }

    public int getType() {
        return type;
    }

    public int getUser_type() {
        return user_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public InfoBean getInfo() {
        return info;
    }

    public MessageItem getFather() {
        return father;
    }

    /**
     * Groups the linked item's ids, names, pictures, radio_url and timing values. Being static, it
     * holds no reference to an outer MessageItem and can be built and serialized on its own.
     */
    public static class InfoBean implements Serializable {

        private String id;
        private String name;
        private String title;
        private String pic;
        private String radio_pic;
        private String radio_url;
        private String column_name;
        private String burning_time;
        private String interlocut_id;
        private long showup_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getRadio_pic() {
            return radio_pic;
        }

        public String getRadio_url() {
            return radio_url;
        }

        public String getColumn_name() {
            return column_name;
        }

        public String getBurning_time() {
            return burning_time;
        }

        public String getInterlocut_id() {
            return interlocut_id;
        }

        public long getShowup_time() {
            return showup_time;
        }
    }
}
