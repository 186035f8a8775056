/*
 * Defines one step of a call: it takes the caller's Token and a Req and produces the Rsp as a
 * Mono.
 */
package com.github.talvobex.jrpc.base.action;

import com.github.talvobex.jrpc.base.bean.Req;
import com.github.talvobex.jrpc.base.bean.Rsp;
import com.github.talvobex.jrpc.base.bean.Token;

import reactor.core.publisher.Mono;

/**
 * The next step of a call.
 */
public interface ActionHandler {
    Mono<Rsp> handle(Token token, Req req);
}
