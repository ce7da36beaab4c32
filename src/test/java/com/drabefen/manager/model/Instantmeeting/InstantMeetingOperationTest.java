/*
 * Checks two rules of the shared InstantMeetingOperation singleton: the user selection holds at
 * most a hundred users, and groups are split by their type. Both tests use the one instance, so
 * tearDown releases it after each test to keep one test's selection or groups out of the next.
 */
package com.drabefen.manager.model.Instantmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.GroupDto;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstantMeetingOperationTest {
    private final InstantMeetingOperation operation = InstantMeetingOperation.getInstance();

    @After
    public void tearDown() {
        operation.release();
    }

    @Test
    public void theSelectionKeepsAtMostAHundredUsers() throws Exception {
        List<CompanyUserInfo> users = new ArrayList<>();
        for (int i = 1; i <= 101; i++) {
            users.add(new CompanyUserInfo(new JSONObject().put("userId", i)));
        }
        // A batch of 101 is refused as a whole: the call returns false and keeps none of the
        // batch, as the next line checks.
        assertFalse(operation.addSelectUserData(new ArrayList<>(users)));
        assertTrue(operation.getSelectUserData().isEmpty());
        assertTrue(operation.addSelectUserData(new ArrayList<>(users.subList(0, 100))));
        // With exactly 100 selected, a new user (the 101st) is refused, but re-adding a user
        // already selected succeeds without growing the selection, so the size stays 100.
        assertFalse(operation.addSelectUserData(users.get(100)));
        assertTrue(operation.addSelectUserData(users.get(0)));
        assertEquals(100, operation.getSelectUserData().size());
        // Removing the first 50 of the 100 leaves the other 50, so removal goes by the users
        // given.
        operation.removeSelectUserData(users.subList(0, 50));
        assertEquals(50, operation.getSelectUserData().size());
    }

    @Test
    public void groupsAreListedByTheirType() throws Exception {
        List<GroupDto.GroupInfo> groups = new ArrayList<>();
        for (String type : new String[]{"Group", "External", "Collection", "Group"}) {
            groups.add(new GroupDto.GroupInfo(new JSONObject().put("type", type)));
        }
        operation.setGroupData(groups);
        // getGroupData is expected to return only the groups typed "Group", in input order (the
        // first and fourth); the other types are reached through queryGroupByType.
        assertEquals(Arrays.asList(groups.get(0), groups.get(3)), operation.getGroupData());
        assertEquals(Arrays.asList(groups.get(1)), operation.queryGroupByType("External"));
    }
}
