/*
 * Runs two ping calls through a client trace, a simulated network hop and a server trace, and
 * prints every finished span and each answer. The client call goes through ClientTrace, and the
 * hop moves the server side to another thread. ServerTrace wraps the step that runs Ping and
 * builds a success Rsp. Both traces share one Tracing, so all their spans reach the same printing
 * handler.
 */
package com.github.talvobex.jrpc.example;

import brave.Tracing;
import brave.handler.MutableSpan;
import brave.handler.SpanHandler;
import brave.propagation.TraceContext;
import brave.sampler.Sampler;

import com.github.talvobex.jrpc.base.action.ActionHandler;
import com.github.talvobex.jrpc.base.bean.Empty;
import com.github.talvobex.jrpc.base.bean.Req;
import com.github.talvobex.jrpc.base.bean.Router;
import com.github.talvobex.jrpc.base.bean.Rsp;
import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.server.method.Method;
import com.github.talvobex.jrpc.server.method.inner.Ping;
import com.github.talvobex.jrpc.trace.Gather;
import com.github.talvobex.jrpc.trace.interceptor.ClientTrace;
import com.github.talvobex.jrpc.trace.interceptor.ServerTrace;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * Traces two pings from client to server and prints each finished span and each answer.
 */
public class Example {

    public static void main(String[] args) {
        Gather gather = new Gather();
        // A rate of 1 samples every trace, and dataShow 2 records the masked param and result on
        // every call, whether it succeeds or not.
        gather.setRate(1);
        gather.setDataShow(2);
        Tracing tracing = Tracing.newBuilder()
                .sampler(Sampler.create(gather.getRate()))
                .addSpanHandler(new SpanHandler() {
                    @Override
                    public boolean end(TraceContext context, MutableSpan span, Cause cause) {
                        System.out.println(span);
                        // Returning true passes the span on to any later handlers as well.
                        return true;
                    }
                })
                .build();
        Method<Empty, Void> ping = new Ping();
        ServerTrace server = new ServerTrace(tracing, gather);
        // This innermost step casts the request's param to Empty, so a param of any other type
        // fails here with ClassCastException. It answers with code 1, which Rsp treats as success.
        ActionHandler serverSide = (token, req) -> server.around(token, req, (t, r) -> {
            Rsp rsp = new Rsp();
            rsp.setCode(1);
            rsp.setResult(ping.action(t, (Empty) r.getParam()));
            return Mono.just(rsp);
        });
        // Stands in for the network: the server side runs on a thread of its own.
        ActionHandler network = (token, req) -> Mono.defer(() -> serverSide.handle(token, req))
                .subscribeOn(Schedulers.single());
        ClientTrace client = new ClientTrace(tracing);
        Router router = new Router();
        router.setServer("demo");
        // Makes two calls, for users 1 and 2, each with its own Token and ticket (ticket-1,
        // ticket-2) and both using the same Router.
        for (long userId = 1; userId <= 2; userId++) {
            Token token = new Token();
            token.setTicket("ticket-" + userId);
            token.setUserId(userId);
            Req req = new Req();
            req.setRouter(router);
            req.setMethod("ping");
            req.setParam(new Empty());
            // block waits on the main thread while the server side runs on the single scheduler
            // thread; the printed Rsp has code 1 and the null result from Ping.
            System.out.println(client.around(token, req, network).block());
        }
        // Runs only after block has returned for both calls.
        tracing.close();
    }
}
