/*
 * Carries the caller's ticket and user id plus named string values, such as the X-B3-SIMPLE header
 * that the server trace reads.
 */
package com.github.talvobex.jrpc.base.bean;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Who calls, and the named values that ride along with the call.
 */
public class Token {
    @Getter
    @Setter
    private String ticket;
    @Getter
    @Setter
    private Long userId;
    /**
     * A missing key reads as null, and setting a key again replaces its value.
     */
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }
}
