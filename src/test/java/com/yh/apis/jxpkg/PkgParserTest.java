package com.yh.apis.jxpkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class PkgParserTest {

	@Test
	public void aFrameCarriesTheHeaderAndTheTypedFieldsInOrder() {
		Pkg pkg = Pkg.rawPkg();
		pkg.role = 3;
		pkg.cmd = 0xA20054;
		pkg.srcId = 7;
		pkg.put((byte) 1);
		pkg.put("{\"desc\":\"验证码错误\"}");
		pkg.putInt(-1);
		pkg.put("");
		byte[] frame = PkgParser.parsers(pkg);

		ByteBuffer bytes = ByteBuffer.wrap(frame);
		assertEquals((short) 0xfafb, bytes.getShort(0));
		assertEquals(frame.length - 8, bytes.getInt(2));
		assertEquals((short) 0xbfaf, bytes.getShort(frame.length - 2));

		Pkg read = PkgParser.parsers(Arrays.copyOf(frame, frame.length + 3));
		assertEquals(3, read.role);
		assertEquals(0xA20054, read.cmd);
		assertEquals(7, read.srcId);
		assertEquals(1, read.get(0));
		assertEquals("{\"desc\":\"验证码错误\"}", read.getStr(1));
		assertEquals(-1, read.getInt(2));
		assertEquals("", read.getStr(3));
		assertArrayEquals(frame, PkgParser.parsers(read));
	}

	@Test
	public void aBadHeaderLengthOrTrailerIsRejected() {
		Pkg pkg = Pkg.rawPkg();
		pkg.put("x");
		byte[] frame = PkgParser.parsers(pkg);
		int[][] damages = { { 0, 0xfb }, { 1, 0xfa }, { 5, frame[5] + 1 }, { 2, 0x80 }, { frame.length - 1, 0 },
				{ 15, 9 }, { 16, 0x7f } };
		for (int[] damage : damages) {
			byte[] bad = frame.clone();
			bad[damage[0]] = (byte) damage[1];
			try {
				PkgParser.parsers(bad);
				fail("byte " + damage[0] + " = " + damage[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
