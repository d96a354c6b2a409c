/*
 * Bundles an action string, a target string and an int type, all passed together to the
 * constructor.
 */
package com.beldetix.flom.chat.models.post;

public class MuteAndBlockUserPostModel {
    public String action;
    public String target;
    public int type;

    public MuteAndBlockUserPostModel(String action, String target, int type) {
        this.action = action;
        this.target = target;
        this.type = type;
    }
}
