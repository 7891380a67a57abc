package com.yh.carcontrol.rpc.client;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 云端连接的心跳消息：读空闲时客户端发送 PING，服务器以 PONG 应答。
 */
public class Config {
	public static final IoBuffer PING_MESSAGE = IoBuffer.wrap("ping".getBytes());
	public static final IoBuffer PONG_MESSAGE = IoBuffer.wrap("pong".getBytes());
}
