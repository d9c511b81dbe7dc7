// Stands in for Umeng Push's com.umeng.message.entity.UMessage: one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    /**
     * "go_app" or "go_custom".
     */
    public String after_open;
    public String custom;
    /**
     * The sender's key/value pairs.
     */
    public Map<String, String> extra = new HashMap<>();
}
