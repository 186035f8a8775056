package com.github.talvobex.jrpc.trace.interceptor;

import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.propagation.B3SingleFormat;
import brave.propagation.TraceContext;
import brave.propagation.TraceContextOrSamplingFlags;

import com.github.talvobex.jrpc.base.action.ActionHandler;
import com.github.talvobex.jrpc.base.action.ActionInterceptor;
import com.github.talvobex.jrpc.base.bean.Req;
import com.github.talvobex.jrpc.base.bean.Rsp;
import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.trace.Gather;
import com.github.talvobex.jrpc.trace.constant.TraceConstant;

import lombok.Getter;
import lombok.Setter;
import reactor.core.publisher.Mono;

/**
 * Server-side interceptor that traces each incoming call in a Brave span. It continues the
 * caller's trace from the token's "X-B3-SIMPLE" value when that value parses, or else starts a new
 * trace, and tags the method, ticket and userId. When the handler's Mono completes, it tags the
 * response code and message, or the error message, and finishes the span. Depending on the shared
 * Gather's dataShow level, it also records the desensitized request parameters and result. Gather
 * is read at each completion, so a value set through the setter applies to calls finishing
 * afterwards.
 */
public class ServerTrace implements TraceConstant, ActionInterceptor {

    private Tracer tracer;

    @Getter
    @Setter
    private Gather gather;

    public ServerTrace(Tracing tracing, Gather gather) {
        this.tracer = tracing.tracer();
        this.gather = gather;
    }

    @Override
    public Mono<Rsp> around(Token token, Req req, ActionHandler handler) {
        Span span = span(token.get("X-B3-SIMPLE"));
        // As in ClientTrace, the scope closes when this method returns, before the Mono runs; the
        // span is finished only in the callbacks below.
        Tracer.SpanInScope inScope = tracer.withSpanInScope(span);
        span
                .name(req.getMethod())
                .annotate("sr")
                .tag("i.method",""+req.getMethod())
                .tag("i.ticket",""+token.getTicket())
                .tag("i.userId",""+token.getUserId())
                ;
        Mono<Rsp> single = handler.handle(token, req)
                .doOnSuccess(rsp -> {
                    // For example, dataShow 1 with rsp.success() false records both tags, while
                    // dataShow 0 writes neither.
                    if(show(gather.getDataShow(), rsp.success())) {
                        span.tag("i.param",String.valueOf(req.desensitizedParam()));
                        span.tag("o.data",String.valueOf(rsp.desensitizedResult()));
                    }
                    // The error tag is chosen from the code, separately from the success() check
                    // above; any code other than 1 adds it.
                    if (rsp.getCode() != 1) {
                        span.tag("error",rsp.getCode()+":"+rsp.getMessage());
                    }
                    span
                            .tag("o.code",String.valueOf(rsp.getCode()))
                            .tag("o.message",""+rsp.getMessage())
                            .annotate("ss")
                            .finish()
                    ;
                })
                .doOnError(e -> {
                    span
                            .tag("error",""+e.getMessage())
                            .annotate("ss")
                            .finish();

                })
                ;
        inScope.close();
        return single;
    }

    /**
     * dataShow: 0 never records param/result, 1 only on failure, 2 always.
     */
    private boolean show(int dataShow, boolean success) {
        switch (dataShow) {
            case 0:
                return false;
            case 1:
                return !success;
            case 2:
                return true;
            default:
                // Any level outside 0 to 2, such as 3 or -1, records nothing, the same as 0.
                return false;
        }
    }

    @Override
    public int order() {
        return Integer.MAX_VALUE;
    }

    private Span span(String trace){
        // Falls back to a new root trace when the value is absent, when parsing returns null for
        // malformed input, or when it yields only sampling flags without a context.
        if(null != trace){
            TraceContextOrSamplingFlags contextOrFlags = B3SingleFormat.parseB3SingleFormat(trace);
            if(contextOrFlags != null) {
                TraceContext context = contextOrFlags.context();
                if (context != null) {
                    return tracer.joinSpan(context).start();
                }
            }
        }
        return tracer.newTrace().start();
    }
}
