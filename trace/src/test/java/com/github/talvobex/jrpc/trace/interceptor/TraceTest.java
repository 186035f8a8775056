/*
 * Tests ClientTrace and ServerTrace against one always-sampling Tracing whose handler collects
 * each finished span into a list. The cases cover the server joining the client span through the
 * Token, and Gather's dataShow deciding whether masked data tags appear. They also cover error
 * tags on failures and a fresh server trace when the header is unusable. Every canned answer comes
 * from answer.
 */
package com.github.talvobex.jrpc.trace.interceptor;

import static org.junit.jupiter.api.Assertions.*;

import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.handler.MutableSpan;
import brave.handler.SpanHandler;
import brave.propagation.TraceContext;
import brave.sampler.Sampler;

import com.github.talvobex.jrpc.base.action.ActionHandler;
import com.github.talvobex.jrpc.base.action.ActionInterceptor;
import com.github.talvobex.jrpc.base.bean.Req;
import com.github.talvobex.jrpc.base.bean.Router;
import com.github.talvobex.jrpc.base.bean.Rsp;
import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.trace.Gather;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;

class TraceTest {

    /**
     * Spans arrive in the order they finish, so an inner server span comes before the client span
     * wrapped around it.
     */
    private final List<MutableSpan> spans = new ArrayList<>();
    private final Tracing tracing = Tracing.newBuilder()
            .sampler(Sampler.ALWAYS_SAMPLE)
            .addSpanHandler(new SpanHandler() {
                @Override
                public boolean end(TraceContext context, MutableSpan span, Cause cause) {
                    return spans.add(span);
                }
            })
            .build();
    /**
     * Shared with server, so setting dataShow here changes what later server calls record.
     */
    private final Gather gather = new Gather();
    private final ServerTrace server = new ServerTrace(tracing, gather);
    private final ClientTrace client = new ClientTrace(tracing);

    private static Token token() {
        Token token = new Token();
        token.setTicket("t");
        token.setUserId(7L);
        return token;
    }

    private static Req req(Object param) {
        Router router = new Router();
        router.setServer("users");
        Req req = new Req();
        req.setRouter(router);
        req.setMethod("ping");
        req.setParam(param);
        return req;
    }

    /**
     * Every answer has message bad and a result with a secret key, so a recorded o.data reads
     * {secret=***}; only the code varies.
     */
    private static ActionHandler answer(int code) {
        Rsp rsp = new Rsp();
        rsp.setCode(code);
        rsp.setMessage("bad");
        rsp.setResult(Map.of("secret", "s"));
        return (token, req) -> Mono.just(rsp);
    }

    @Test
    void serverJoinsClientSpan() {
        client.around(token(), req(null), (token, req) -> server.around(token, req, answer(1))).block();
        // The server span finishes first and has the client's trace id and span id, so the server
        // joins the client span instead of starting a child.
        MutableSpan serverSpan = spans.get(0), clientSpan = spans.get(1);
        assertEquals(clientSpan.traceId(), serverSpan.traceId());
        assertEquals(clientSpan.id(), serverSpan.id());
        assertEquals("users.ping", clientSpan.name());
        assertEquals("ping", serverSpan.name());
        // The tag map must match exactly, so with the default Gather neither side adds i.param or
        // o.data, and code 1 adds no error tag.
        for (MutableSpan span : spans) {
            assertEquals(Map.of("i.method", "ping", "i.ticket", "t", "i.userId", "7", "o.code", "1", "o.message", "bad"), span.tags());
        }
    }

    @Test
    void dataShowRecordsMaskedParamAndResult() {
        for (int dataShow : new int[] {0, 1, 2, 3}) {
            for (int code : new int[] {1, 2}) {
                spans.clear();
                gather.setDataShow(dataShow);
                server.around(token(), req(Map.of("user", "a", "password", "x")), answer(code)).block();
                Map<String, String> tags = spans.get(0).tags();
                // dataShow 2 shows data on every call, 1 only on failures, and 0 or 3 never.
                // Example: dataShow 1 gives true with code 2 and false with code 1.
                boolean shown = dataShow == 2 || dataShow == 1 && code != 1;
                assertEquals(shown, tags.containsKey("i.param"));
                assertEquals(shown ? "{secret=***}" : null, tags.get("o.data"));
                assertTrue(!shown || tags.get("i.param").contains("password=***"));
            }
        }
    }

    @Test
    void failuresTagErrorAndFinish() {
        // A non-success code tags error as code:message, here 2:bad, for both interceptors alike.
        for (ActionInterceptor trace : List.of(client, server)) {
            spans.clear();
            trace.around(token(), req(null), answer(2)).block();
            assertEquals("2:bad", spans.get(0).tag("error"));
            Mono<Rsp> failed = trace.around(token(), req(null), (token, req) -> Mono.error(new IllegalStateException("boom")));
            // Building the failing Mono leaves no span in scope; once it fails, its span is the
            // second to finish and is tagged with the exception message.
            assertNull(tracing.tracer().currentSpan());
            assertThrows(IllegalStateException.class, failed::block);
            assertEquals("boom", spans.get(1).tag("error"));
        }
    }

    @Test
    void serverStartsNewTraceWithoutUsableHeader() {
        Tracer tracer = tracing.tracer();
        Span other = tracer.newTrace().start();
        // None of null, a non-B3 value or a bare 1 gives a parent, so each call must start a root
        // span on a new trace, even with another span in scope.
        for (String header : new String[] {null, "not-b3", "1"}) {
            spans.clear();
            Token token = token();
            token.set("X-B3-SIMPLE", header);
            try (Tracer.SpanInScope scope = tracer.withSpanInScope(other)) {
                server.around(token, req(null), answer(1)).block();
            }
            assertNull(spans.get(0).parentId());
            assertNotEquals(other.context().traceIdString(), spans.get(0).traceId());
        }
    }
}
