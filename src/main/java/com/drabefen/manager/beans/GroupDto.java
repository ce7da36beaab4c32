/*
 * Wraps a group's type string read from JSON; a missing type becomes empty text.
 */
package com.drabefen.manager.beans;

import org.json.JSONObject;

/**
 * 群组
 */
public class GroupDto {

    public static class GroupInfo {
        private final String type;

        public GroupInfo(JSONObject json) {
            type = json.optString("type");
        }

        public String getType() {
            return type;
        }
    }
}
