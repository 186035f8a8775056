package com.github.talvobex.jrpc.server.thrift.server.register;

import com.github.talvobex.jrpc.base.bean.ServerInfo;

import org.apache.thrift.server.TServer;

/**
 * thrift server 注册
 */
public interface Register {

    /**
     * 注册 thrift server
     * @param server thrift server
     * @param serverInfo 服务信息
     */
    void register(TServer server, ServerInfo serverInfo);
}
