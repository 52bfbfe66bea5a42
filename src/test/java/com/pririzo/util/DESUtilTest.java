package com.pririzo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textComesBackWithTheSameKey() {
		assertEquals("hello world", DESUtil.decrypt("secretkey", DESUtil.encrypt("secretkey", "hello world")));
		String hex = DESUtil.encryptCbc("12345678", "abcdefgh", "hello world");
		assertEquals("b72d0dc9e9433b0373fb9c7373eee4d1", hex);
		assertEquals("hello world", DESUtil.decryptCbc("12345678", "abcdefgh", hex.toUpperCase()));
	}

	@Test
	public void fileComesBackThroughAnotherInstance() throws Exception {
		byte[] data = new byte[301];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		File src = tmp.newFile("src"), enc = tmp.newFile("enc"), dec = tmp.newFile("dec");
		Files.write(src.toPath(), data);
		new DESUtil("secretkey").encryptFile(src.getPath(), enc.getPath());
		new DESUtil("secretkey").decryptFile(enc.getPath(), dec.getPath());
		assertEquals(304, enc.length());
		assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
	}

	@Test
	public void decryptOfNoCiphertextGivesEmpty() {
		assertEquals("", DESUtil.decrypt("secretkey", DESUtil.encrypt("otherkey", "hello world")));
		assertEquals("", DESUtil.decryptCbc("12345678", "abcdefgh", "00ff"));
	}

}
