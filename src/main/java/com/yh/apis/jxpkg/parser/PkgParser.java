package com.yh.apis.jxpkg.parser;

import com.yh.apis.jxpkg.parcel.Pkg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 数据包与帧的互相转换。A frame is FA FB, the body's length (4 bytes, big-endian), the body, BF AF.
 * The body is role (1 byte), cmd and srcId (4 bytes each), then each field as a type byte and its
 * value: a byte, a 4-byte int, or a string as its UTF-8 length (4 bytes) and bytes.
 */
public class PkgParser {
	private static final byte TYPE_BYTE = 1;
	private static final byte TYPE_INT = 2;
	private static final byte TYPE_STRING = 3;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] parsers(Pkg pkg) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		try {
			out.writeByte(pkg.role);
			out.writeInt(pkg.cmd);
			out.writeInt(pkg.srcId);
			for (Object field : pkg.fields) {
				if (field instanceof Byte) {
					out.writeByte(TYPE_BYTE);
					out.writeByte((Byte) field);
				} else if (field instanceof Integer) {
					out.writeByte(TYPE_INT);
					out.writeInt((Integer) field);
				} else {
					byte[] text = ((String) field).getBytes(UTF8);
					out.writeByte(TYPE_STRING);
					out.writeInt(text.length);
					out.write(text);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteBuffer frame = ByteBuffer.allocate(body.size() + 8);
		frame.put((byte) 0xfa).put((byte) 0xfb).putInt(body.size()).put(body.toByteArray());
		frame.put((byte) 0xbf).put((byte) 0xaf);
		return frame.array();
	}

	/**
	 * Reads one frame from the start of the array; bytes after its trailer are ignored.
	 *
	 * @throws IllegalArgumentException when the header, length, trailer or a field is bad
	 */
	public static Pkg parsers(byte[] frame) {
		ByteBuffer in = ByteBuffer.wrap(frame);
		int length = frame.length >= 8 && in.getShort(0) == (short) 0xfafb ? in.getInt(2) : -1;
		if (length < 0 || length > frame.length - 8 || in.getShort(length + 6) != (short) 0xbfaf) {
			throw new IllegalArgumentException("not a frame");
		}
		in = ByteBuffer.wrap(frame, 6, length);
		Pkg pkg = Pkg.rawPkg();
		try {
			pkg.role = in.get();
			pkg.cmd = in.getInt();
			pkg.srcId = in.getInt();
			while (in.hasRemaining()) {
				byte type = in.get();
				if (type == TYPE_BYTE) {
					pkg.put(in.get());
				} else if (type == TYPE_INT) {
					pkg.putInt(in.getInt());
				} else if (type == TYPE_STRING) {
					byte[] text = new byte[in.getInt()];
					in.get(text);
					pkg.put(new String(text, UTF8));
				} else {
					throw new IllegalArgumentException("field type " + type);
				}
			}
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("bad body", e);
		}
		return pkg;
	}
}
