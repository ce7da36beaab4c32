/*
 * Stand-in for the native SDK's requests to the presence server (see
 * com.drabefen.nativeapi.NativeServer): the company directory, as one JSON text.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.NativeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineManagerRequest {

    /** {"departments": the department tree, "users": [{userId, displayName, depId}]} */
    public String getCompanyDirectory() {
        JSONObject data = NativeServer.data();
        JSONArray accounts = data.optJSONArray("accounts");
        JSONArray users = new JSONArray();
        try {
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                users.put(new JSONObject().put("userId", account.getLong("userId"))
                        .put("displayName", account.getString("displayName"))
                        .put("depId", account.getInt("depId")));
            }
            return new JSONObject().put("departments", data.get("departments")).put("users", users).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
