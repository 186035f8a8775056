/*
 * An operation of the server that maps the caller's Token and an input to a result.
 */
package com.github.talvobex.jrpc.server.method;

import com.github.talvobex.jrpc.base.bean.Token;

/**
 * A method of the server: answers t for the caller of token.
 */
public interface Method<T, R> {

  R action(Token token, T t);

}
