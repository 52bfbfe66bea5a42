package com.pririzo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityPayDataHandlerTest {

	@Test
	public void signedQuerySortsEncodesAndSigns() {
		GameActivityPayDataHandler handler = new GameActivityPayDataHandler(1, "GET", "k3y");
		handler.setRequestParam("note", null);
		handler.setRequestParam("name", "a b&c");
		handler.setRequestParam("", "left out");
		handler.setRequestParam("amount", "6");
		// md5 of "amount=6&name=a b&c&note=&key=k3y", worked out with md5sum
		assertEquals("amount=6&name=a+b%26c&note=&sign=58d1e8dead5fc094b41cb04d672ed299", handler.getQueryString());
	}

	@Test
	public void answerIsTakenFromItsFirstBrace() {
		GameActivityPayDataHandler handler = new GameActivityPayDataHandler(1);
		byte[] body = "ok:{\"code\":0,\"msg\":\"paid\"}".getBytes(StandardCharsets.UTF_8);
		handler.handlerMessage(body, 0, body.length);
		assertTrue(handler.isSuccess());
		assertEquals("paid", handler.getString("msg"));
		assertEquals("{\"code\":0,\"msg\":\"paid\"}", handler.getResponseString());

		GameActivityPayDataHandler noJson = new GameActivityPayDataHandler(1);
		body = "Bad Gateway".getBytes(StandardCharsets.UTF_8);
		noJson.handlerMessage(body, 0, body.length);
		assertFalse(noJson.isSuccess());
		assertNull(noJson.getResponseData());
	}

}
