/*
 * Carries an answer's code, message and result; only code 1 counts as success, and the result can
 * be rendered with secret fields masked.
 */
package com.github.talvobex.jrpc.base.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An answer.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class Rsp {
    private int code;
    private String message;
    private Object result;

    public boolean success() {
        return code == 1;
    }

    public String desensitizedResult() {
        return Req.desensitize(result);
    }
}
