/*
 * Names the server that a call is routed to.
 */
package com.github.talvobex.jrpc.base.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Where a call goes.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class Router {
    private String server;
}
