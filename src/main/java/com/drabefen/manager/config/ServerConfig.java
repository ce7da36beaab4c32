/*
 * Loads server addresses lazily from a properties asset on first use and caches them for the life
 * of the process. Lookups split the comma-separated value, and getAddress takes the first entry.
 * An unreadable asset becomes an IllegalStateException.
 */
package com.drabefen.manager.config;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 服务器地址配置, read from assets/server_config.properties (name = address[,address...]).
 */
public class ServerConfig {

    private static Properties addresses;

    private static synchronized Properties addresses() {
        if (addresses == null) {
            Properties loaded = new Properties();
            try (InputStream in = HstApplication.getContext().getAssets().open("server_config.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("server_config.properties unreadable", e);
            }
            // The field is assigned only after a full load and under the class lock, so no caller
            // sees a half-filled table. A failed load leaves it null, and the next call tries
            // again.
            addresses = loaded;
        }
        return addresses;
    }

    /** @return the addresses under this name, or null when it has none */
    public static List<String> getAddressList(String name) {
        String value = addresses().getProperty(name);
        // The split does not trim, so "a:1, b:2" gives "a:1" and " b:2".
        return value == null ? null : Arrays.asList(value.split(","));
    }

    /** @return the first address under this name, or null */
    public static String getAddress(String name) {
        List<String> list = getAddressList(name);
        return list == null ? null : list.get(0);
    }
}
