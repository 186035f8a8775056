/*
 * Checks that Ping, used as a Method from Empty to Void, answers null for a fresh Token and Empty
 * input; null is the only value Void allows.
 */
package com.github.talvobex.jrpc.server.method.inner;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.talvobex.jrpc.base.bean.Empty;
import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.server.method.Method;

import org.junit.jupiter.api.Test;

class PingTest {

  @Test
  void answersNull() {
    Method<Empty, Void> method = new Ping();
    assertNull(method.action(new Token(), new Empty()));
  }

}
