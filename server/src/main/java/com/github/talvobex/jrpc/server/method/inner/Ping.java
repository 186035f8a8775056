/*
 * Server method that takes an empty argument and a token, ignores both, and returns no value.
 */
package com.github.talvobex.jrpc.server.method.inner;

import com.github.talvobex.jrpc.base.bean.Empty;
import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.server.method.Method;

/**
 * Ping.
 *
 */
public class Ping implements Method<Empty, Void> {

  @Override
  public Void action(Token token, Empty t) {
    // Void has no instances, so null is the only possible return value.
    return null;
  }

}
