package com.drabefen.manager.beans;

/**
 * 群组
 */
public class GroupDto {

    public static class GroupInfo {
        private String type;

        public String getType() {
            return type;
        }
    }
}
