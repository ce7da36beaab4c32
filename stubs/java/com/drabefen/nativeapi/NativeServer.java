/*
 * Stand-in for the vendor's native conferencing SDK and the servers behind it (sign-in,
 * conference, presence). Its data (servers that answer, accounts, departments, rooms) is
 * stubs/resources/nativeapi-data.json; its callbacks run on its own thread, as a native SDK's do.
 */
package com.drabefen.nativeapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeServer {

    /** The SDK's own thread: every callback of the stand-in runs here. */
    public static final ExecutorService SDK_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "nativeapi");
        thread.setDaemon(true);
        return thread;
    });

    private static JSONObject data;

    private NativeServer() {
    }

    public static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = NativeServer.class.getResourceAsStream("/nativeapi-data.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                data = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("nativeapi-data.json unreadable", e);
            }
        }
        return data;
    }

    public static boolean isReachable(String serverAddr) {
        JSONArray servers = data().optJSONArray("servers");
        for (int i = 0; i < servers.length(); i++) {
            if (servers.optString(i).equals(serverAddr)) {
                return true;
            }
        }
        return false;
    }

    /** The account with this name, or with this user id when name is null; null when absent. */
    public static JSONObject findAccount(String name, long userId) {
        return find("accounts", name == null ? "userId" : "account", name == null ? String.valueOf(userId) : name);
    }

    public static JSONObject findRoom(long roomId) {
        return find("rooms", "roomId", String.valueOf(roomId));
    }

    private static JSONObject find(String list, String key, String value) {
        JSONArray items = data().optJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }
}
