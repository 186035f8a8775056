package com.github.talvobex.jrpc.trace.constant;

/**
 * Implemented by ClientTrace and ServerTrace.
 */
public interface TraceConstant {
}
