package com.pririzo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimFinalUtilTest {

	/** The device's stand-in: a two-slot phone with the Gemini calls of some dual-SIM vendors. */
	public static class TwoSlotPhone extends TelephonyManager {
		public TwoSlotPhone(Context context) {
			super(context);
		}

		public String getSubscriberIdGemini(int slot) {
			return slot < 2 ? "46000000000000" + slot : null;
		}

		public String getSimSerialNumberGemini(int slot) {
			return slot < 2 ? "898600000000000000" + slot : null;
		}
	}

	private Application context;

	@Before
	public void grantPhoneState() {
		context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void oneSimFillsSlotOne() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460011234567890");
		shadowOf(tm).setSimSerialNumber("8986011234567890123");
		DoubleSimInfo sim = SimFinalUtil.getBasicSimCardInfo(context);
		assertEquals("460011234567890", sim.imsi_1);
		assertEquals("8986011234567890123", sim.iccid_1);
		assertNull(sim.imsi_2);
	}

	@Test
	public void imsiOutsideChinaIsNotTaken() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("310260000000000");
		assertNull(SimFinalUtil.getBasicSimCardInfo(context).imsi_1);
	}

	@Test
	public void twoSlotPhoneFillsBothSlots() {
		final TelephonyManager phone = new TwoSlotPhone(context);
		DoubleSimInfo sim = SimFinalUtil.getBasicSimCardInfo(new ContextWrapper(context) {
			@Override
			public Object getSystemService(String name) {
				return Context.TELEPHONY_SERVICE.equals(name) ? phone : super.getSystemService(name);
			}
		});
		assertEquals("460000000000000", sim.imsi_1);
		assertEquals("460000000000001", sim.imsi_2);
		assertEquals("8986000000000000000", sim.iccid_1);
		assertEquals("8986000000000000001", sim.iccid_2);
		assertEquals("0", sim.sim1_id);
		assertEquals("1", sim.sim2_id);
		assertTrue(sim.isDoubleSim);
	}

}
