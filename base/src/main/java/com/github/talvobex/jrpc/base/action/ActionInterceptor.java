/*
 * Lets a step wrap the rest of a call: it passes Token and Req on to the given ActionHandler and
 * can shape the Rsp that comes back.
 */
package com.github.talvobex.jrpc.base.action;

import com.github.talvobex.jrpc.base.bean.Req;
import com.github.talvobex.jrpc.base.bean.Rsp;
import com.github.talvobex.jrpc.base.bean.Token;

import reactor.core.publisher.Mono;

/**
 * Wraps a call around the next step.
 */
public interface ActionInterceptor {
    Mono<Rsp> around(Token token, Req req, ActionHandler handler);

    int order();
}
