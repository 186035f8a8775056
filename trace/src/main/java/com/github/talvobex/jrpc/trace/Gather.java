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
    /**
     * Read by ServerTrace: 1 records param and result only on failure, 2 always.
     */
    private float rate = 0.1F;
    private int dataShow = 0;
}
