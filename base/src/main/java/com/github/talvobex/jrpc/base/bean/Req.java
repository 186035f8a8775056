/*
 * Holds one call's target Router, method name and parameter, and can render the parameter as text
 * with secret fields masked.
 */
package com.github.talvobex.jrpc.base.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A call.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class Req {
    private Router router;
    private String method;
    private Object param;

    public String desensitizedParam() {
        return desensitize(param);
    }

    /**
     * The value as text, with every name=value field whose name holds password or secret masked.
     */
    static String desensitize(Object value) {
        // Example: {user=a, password=x} becomes {user=a, password=***}. Matching ignores case, a
        // value ends at the first comma, ')' or '}', and a null value gives the text null.
        return String.valueOf(value).replaceAll("(?i)(\\w*(?:password|secret)\\w*=)[^,)}]*", "$1***");
    }
}
