/*
 * Supplies the keep-alive ping for the MINA KeepAliveFilter and recognises ping and pong buffers
 * by equality with the Config constants; a helper decodes buffers as UTF-8 text.
 */
package com.yh.carcontrol.rpc.client;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKeepAliveMessageFactoryImp implements KeepAliveMessageFactory {
	
	public static String getString(ByteBuffer buffer) {
		String result = "";
		try {
			Charset charset = Charset.forName("UTF-8");
			CharsetDecoder decoder = charset.newDecoder();
			// Decodes a read-only view so the buffer's position is not moved; any decoding error
			// yields an empty string.
			CharBuffer charBuffer = decoder.decode(buffer.asReadOnlyBuffer());
			result = charBuffer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isRequest(IoSession session, Object message) {
		return message instanceof IoBuffer && message.equals(Config.PING_MESSAGE);
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		return message instanceof IoBuffer && message.equals(Config.PONG_MESSAGE);
	}

	@Override
	public Object getRequest(IoSession session) {
		return Config.PING_MESSAGE;
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		// Returning null means the filter sends no reply to a ping that arrives from the server.
		return null;
	}

}
