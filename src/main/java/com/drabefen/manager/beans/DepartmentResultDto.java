/*
 * Parses a department tree from JSON. Each SubDepartments node reads its id and builds one child
 * for each entry of its subDepartments array, recursing to any depth.
 */
package com.drabefen.manager.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门
 */
public class DepartmentResultDto {

    public static class SubDepartments {
        private final int depId;
        private final List<SubDepartments> subDepartments = new ArrayList<>();

        public SubDepartments(JSONObject json) {
            depId = json.optInt("depId");
            JSONArray children = json.optJSONArray("subDepartments");
            // A missing or non-array subDepartments leaves the node a leaf, because the null check
            // runs before every index.
            for (int i = 0; children != null && i < children.length(); i++) {
                subDepartments.add(new SubDepartments(children.optJSONObject(i)));
            }
        }

        public int getDepId() {
            return depId;
        }

        public List<SubDepartments> getSubDepartments() {
            return subDepartments;
        }
    }
}
