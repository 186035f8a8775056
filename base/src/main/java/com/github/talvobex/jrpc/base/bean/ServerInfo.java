/*
 * Holds the name, host and port under which a server is published.
 */
package com.github.talvobex.jrpc.base.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What a Register publishes of a server.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class ServerInfo {
    private String name;
    private String host;
    private int port;
}
