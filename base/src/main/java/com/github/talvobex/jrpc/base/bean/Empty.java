package com.github.talvobex.jrpc.base.bean;

/**
 * The empty body of a call.
 */
public class Empty {
}
