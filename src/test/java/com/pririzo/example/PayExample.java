package com.pririzo.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.pririzo.game.DoubleSimInfo;
import com.pririzo.game.SimFinalUtil;
import com.pririzo.pay.GameActivityDataListener;
import com.pririzo.pay.GameActivityPayDataHandler;
import com.pririzo.pay.GameActivityPayWebInterface;
import com.pririzo.util.DESUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part, where Robolectric stands in for the phone:
 * mvn -q test -Dtest=PayExample -Dpay.url=http://127.0.0.1:8080/pay
 * [-Dimsi=... -Diccid=... -Dtext=... -Ddes.key=... -Dpay.method=GET|POST -Dsign.key=...]
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void run() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(System.getProperty("imsi", "460001234567890"));
		shadowOf(tm).setSimSerialNumber(System.getProperty("iccid", "89860012345678901234"));
		DoubleSimInfo sim = SimFinalUtil.getBasicSimCardInfo(context);
		System.out.println("SIM: imsi_1=" + sim.imsi_1 + " iccid_1=" + sim.iccid_1 + " imsi_2=" + sim.imsi_2
			+ " iccid_2=" + sim.iccid_2 + " isDoubleSim=" + sim.isDoubleSim);

		String key = System.getProperty("des.key", "gamekey1");
		String cipher = DESUtil.encrypt(key, System.getProperty("text", "level 3 cleared"));
		System.out.println("DES: " + cipher.trim() + " -> " + DESUtil.decrypt(key, cipher));

		GameActivityPayDataHandler handler = new GameActivityPayDataHandler(1,
			System.getProperty("pay.method", "POST"), System.getProperty("sign.key"));
		handler.setRequestParam("imsi", sim.imsi_1);
		handler.setRequestParam("data", cipher);
		final CountDownLatch done = new CountDownLatch(1);
		GameActivityPayWebInterface.getInstance().excuteHttpRequest(System.getProperty("pay.url"), handler,
			new GameActivityDataListener() {
				public void receiveDatas(GameActivityPayDataHandler dataHandler) {
					System.out.println("receiveDatas: isSuccess=" + dataHandler.isSuccess() + " msg="
						+ dataHandler.getString("msg") + " answer=" + dataHandler.getResponseString());
					done.countDown();
				}

				public void timeoutNotifys(GameActivityPayDataHandler dataHandler) {
					System.out.println("timeoutNotifys");
					done.countDown();
				}

				public void errorNotifys(GameActivityPayDataHandler dataHandler) {
					System.out.println("errorNotifys");
					done.countDown();
				}
			});
		done.await(40, TimeUnit.SECONDS);
	}

}
