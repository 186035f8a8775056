/*
 * Holds trace settings: rate defaults to 0.1, and dataShow, which ServerTrace reads, defaults to
 * 0.
 */
package com.github.talvobex.jrpc.trace;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/***
 *    jrpc-trace 配置
 *
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class Gather {
    private float rate = 0.1F;
    private int dataShow = 0;
}
