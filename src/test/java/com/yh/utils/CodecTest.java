package com.yh.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void rsaBlocksCarryEveryByteOfShortAndBlockSizedMessages() {
		Map<String, String> key = RSAUtil.GenerateKey(1024, "10001");
		for (int length : new int[] { 2, 128 }) {
			byte[] message = new byte[length];
			Arrays.fill(message, (byte) 'm');
			byte[] secret = RSAUtil.Encrypt(message, key.get(RSAUtil.KEY_MOD), key.get(RSAUtil.KEY_PUB));
			byte[] plain = RSAUtil.Decrypt(secret, key.get(RSAUtil.KEY_MOD), key.get(RSAUtil.KEY_PRI));
			assertArrayEquals(message, Arrays.copyOf(plain, length));
		}
	}

	@Test
	public void mobileNumbersMayCarryTheCountryPrefix() {
		assertTrue(RegUtil.Mobile("13812345678"));
		assertTrue(RegUtil.Mobile("+086-14712345678"));
		assertFalse(RegUtil.Mobile("15412345678"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SHAUtil.sha256("abc"));
	}

	@Test
	public void picturesAreSavedUnderATimeNameWithTheirExtension() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		String name = ImgUtil.saveImg(dir + "/", "car.photo.png", new byte[] { 1, 2 });
		assertTrue(name.matches("\\d{17}\\.png"));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(dir, name).toPath()));
	}
}
