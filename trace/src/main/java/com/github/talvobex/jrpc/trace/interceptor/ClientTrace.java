/*
 * Client-side interceptor that traces each outgoing call in a Brave span. It starts the span as a
 * child of the current span or as a new trace, and writes the span's B3 single-format context into
 * the token under "X-B3-SIMPLE" for the receiving side. The span is named and tagged from the
 * call's server, method, ticket and userId. It is finished only when the handler's Mono completes,
 * with the response code and message or the error message tagged.
 */
package com.github.talvobex.jrpc.trace.interceptor;

import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.propagation.B3SingleFormat;

import com.github.talvobex.jrpc.base.action.ActionHandler;
import com.github.talvobex.jrpc.base.action.ActionInterceptor;
import com.github.talvobex.jrpc.base.bean.Req;
import com.github.talvobex.jrpc.base.bean.Rsp;
import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.trace.constant.TraceConstant;

import reactor.core.publisher.Mono;

public class ClientTrace implements TraceConstant, ActionInterceptor {

    private Tracer tracer;

    public ClientTrace(Tracing tracing) {
        this.tracer = tracing.tracer();
    }

    @Override
    public Mono<Rsp> around(Token token, Req req, ActionHandler handler) {
        Span span = span().annotate("cs");
        // Set before handler.handle so the header travels with this call; ServerTrace reads the
        // same key.
        token.set("X-B3-SIMPLE", traceId(span));
        // The span is current only while handler.handle builds the Mono, so finishing has to
        // happen in the callbacks rather than when this block exits.
        try (Tracer.SpanInScope inScope = tracer.withSpanInScope(span)) {
            span
                    .name(req.getRouter().getServer() + "." + req.getMethod())
                    .tag("i.method",""+req.getMethod())
                    .tag("i.ticket",""+token.getTicket())
                    .tag("i.userId",""+token.getUserId())
                    ;
            return handler.handle(token, req)
                    .doOnSuccess(rsp -> {
                        // Code 1 counts as success; for example, code 500 with message "x" adds
                        // the tag error=500:x.
                        if (rsp.getCode() != 1) {
                            span.tag("error",rsp.getCode()+":"+rsp.getMessage());
                        }
                        span
                                .tag("o.code",String.valueOf(rsp.getCode()))
                                .tag("o.message",""+rsp.getMessage())
                                .annotate("cr")
                                .finish()
                        ;
                    }).doOnError(e -> span
                            .tag("error",""+e.getMessage())
                            .annotate("cr")
                            .finish());
        }
    }

    @Override
    public int order() {
        return Integer.MAX_VALUE;
    }

    /**
     * A span already in scope, such as one a ServerTrace opened for the current request, becomes
     * the parent; otherwise a new root trace begins.
     */
    private Span span() {
        Span parent = tracer.currentSpan();
        if(parent != null){
            return tracer.newChild(parent.context()).start();
        } else {
            return tracer.newTrace().start();
        }
    }
    private String traceId(Span span){
        return B3SingleFormat.writeB3SingleFormat(span.context());
    }


}
