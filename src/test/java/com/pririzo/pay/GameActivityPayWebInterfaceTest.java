package com.pririzo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityPayWebInterfaceTest {

	/** Sends the request and gives the name of the listener method that was called. */
	private static String send(String url, GameActivityPayDataHandler handler) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final StringBuilder called = new StringBuilder();
		GameActivityPayWebInterface.getInstance().excuteHttpRequest(url, handler, new GameActivityDataListener() {
			public void receiveDatas(GameActivityPayDataHandler dataHandler) {
				called.append("receiveDatas");
				done.countDown();
			}

			public void timeoutNotifys(GameActivityPayDataHandler dataHandler) {
				called.append("timeoutNotifys");
				done.countDown();
			}

			public void errorNotifys(GameActivityPayDataHandler dataHandler) {
				called.append("errorNotifys");
				done.countDown();
			}
		});
		assertTrue(done.await(45, TimeUnit.SECONDS));
		return called.toString();
	}

	@Test
	public void getFormAndSignedPostReachTheServer() throws Exception {
		PayServer server = new PayServer(0);
		String url = "http://127.0.0.1:" + server.getPort() + "/pay";
		try {
			GameActivityPayDataHandler get = new GameActivityPayDataHandler(1, "GET");
			get.setRequestParam("text", "a+b c%");
			assertEquals("receiveDatas", send(url, get));
			assertEquals("GET", get.getString("method"));
			assertEquals("a+b c%", get.getObject("params").getString("text"));
			assertEquals(1, get.getInt("code"));
			assertFalse(get.isSuccess());

			GameActivityPayDataHandler form = new GameActivityPayDataHandler(2);
			form.setRequestParam("imsi", "460001234567890");
			assertEquals("receiveDatas", send(url, form));
			assertEquals("POST", form.getString("method"));
			assertEquals("460001234567890", form.getObject("params").getString("imsi"));

			server.setPaid(true);
			GameActivityPayDataHandler signed = new GameActivityPayDataHandler(3, "POST", "k3y");
			signed.setRequestParam("imsi", "460001234567890");
			assertEquals("receiveDatas", send(url, signed));
			assertEquals("460001234567890", signed.getObject("params").getString("imsi"));
			assertEquals(32, signed.getObject("params").getString("sign").length());
			assertTrue(signed.isSuccess());
			assertEquals(0, signed.getResponseData().getInt("code"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void nothingListeningGivesErrorNotifys() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		assertEquals("errorNotifys", send("http://127.0.0.1:" + port + "/pay", new GameActivityPayDataHandler(1, "GET")));
	}

	@Test
	public void silentServerGivesTimeoutNotifys() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/pay";
			assertEquals("timeoutNotifys", send(url, new GameActivityPayDataHandler(1, "GET")));
		}
	}

}
