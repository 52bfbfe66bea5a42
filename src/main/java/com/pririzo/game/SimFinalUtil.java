/*
 * Collects subscriber IDs (IMSIs) and SIM serial numbers (ICCIDs) for up to two SIM slots into one
 * DoubleSimInfo by probing a series of telephony APIs, many of them reached by reflection.
 * getBasicSimCardInfo runs each probe in its own try block, so a missing method or a failing call
 * only skips that probe. It then passes the same object to setSimIccid, which may move the IMSI
 * between slots. Later probes overwrite what earlier ones wrote, so the order of the blocks
 * decides which value is kept. Only IMSIs starting with "460" and ICCIDs starting with "89" are
 * stored.
 */
package com.pririzo.game;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SimFinalUtil {

	/**
	 * Reads the IMSIs of both SIM slots, trying several vendor-specific dual-SIM APIs.
	 **/
	public static DoubleSimInfo getBasicSimCardInfo(Context mContext) {
		// Returned even when every probe fails, in which case it holds only whatever defaults
		// DoubleSimInfo sets.
		DoubleSimInfo sim = new DoubleSimInfo();
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			// getDeclaredMethod finds getSubscriberIdGemini only if it is declared on the concrete
			// TelephonyManager class itself, not inherited. setAccessible lets a non-public method
			// be invoked.
			try {
				@SuppressWarnings("rawtypes")
				Class cl = tm.getClass();
				@SuppressWarnings("unchecked")
				Method method = cl.getDeclaredMethod("getSubscriberIdGemini", int.class);
				method.setAccessible(true);
				// An exception from any index, such as an unsupported slot, leaves the loop
				// through the catch below, so the remaining indexes are not tried.
				for (int i = 0; i < 10; i++) {
					String imsi_i = (String) method.invoke(tm, i);
					if (!TextUtils.isEmpty(imsi_i)) {
						if (imsi_i.startsWith("460")) {
							// Index 0 fills imsi_1. Every later index with a different IMSI
							// overwrites imsi_2, so with values at indexes 1 and 3, the one at 3
							// remains.
							if (i == 0) {
								sim.imsi_1 = imsi_i;
							} else if (!imsi_i.equals(sim.imsi_1)) {
								sim.imsi_2 = imsi_i;
							}
						}
					}
				}
			} catch (Exception e) {
			}
			try {
			    @SuppressWarnings("rawtypes")
                Class clazz = Class.forName("com.android.internal.telephony.PhoneFactory");
			    @SuppressWarnings("unchecked")
                Method method = clazz.getMethod("getServiceName", String.class, int.class);
			    // getServiceName is invoked with the Class object as receiver; for a static method
			    // the receiver is ignored. The returned name selects the TelephonyManager for slot
			    // 0.
			    String spreadTmService = (String) method.invoke(clazz, Context.TELEPHONY_SERVICE, 0);
			    TelephonyManager tm1 = (TelephonyManager) mContext.getSystemService(spreadTmService);

			    String sim1 = tm1.getSubscriberId();
			    if (!TextUtils.isEmpty(sim1)) {
			        // Skips an IMSI already stored as imsi_2, so the same subscriber is not
			        // recorded in both slots.
			        if (sim1.startsWith("460") && !sim1.equals(sim.imsi_2)) {
			            sim.imsi_1 = sim1;
			        }
			    }

			    spreadTmService = (String) method.invoke(clazz, Context.TELEPHONY_SERVICE, 1);
			    TelephonyManager tm2 = (TelephonyManager) mContext.getSystemService(spreadTmService);

			    String sim2 = tm2.getSubscriberId();
			    if (!TextUtils.isEmpty(sim2)) {
			        if (sim2.startsWith("460") && !sim2.equals(sim.imsi_1)) {
			            sim.imsi_2 = sim2;
			        }
			    }
			} catch (Exception e) {

			}
			try {
				@SuppressWarnings("rawtypes")
				Class cl = tm.getClass();
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getSubscriberId", int.class);
				// Public-API style getSubscriberId(int) probe over 20 indexes, with the same slot
				// rule as the first probe.
				for (int i = 0; i < 20; i++) {
					String imsi_i = (String) method.invoke(tm, i);
					if (!TextUtils.isEmpty(imsi_i)) {
						if (imsi_i.startsWith("460")) {
							if (i == 0) {
								sim.imsi_1 = imsi_i;
							} else if (!imsi_i.equals(sim.imsi_1)) {
								sim.imsi_2 = imsi_i;
							}
						}
					}
				}
			} catch (Exception e) {
			}
			try {
				@SuppressWarnings("rawtypes")
				Class cl = tm.getClass();
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getSubscriberId", long.class);
				// Same probe for a long-parameter overload; the i == 0 test still selects slot 1
				// for the first index.
				for (long i = 0; i < 20; i++) {
					String imsi_i = (String) method.invoke(tm, i);
					if (!TextUtils.isEmpty(imsi_i)) {
						if (imsi_i.startsWith("460")) {
							if (i == 0) {
								sim.imsi_1 = imsi_i;
							} else if (!imsi_i.equals(sim.imsi_1)) {
								sim.imsi_2 = imsi_i;
							}
						}
					}
				}
			} catch (Exception e) {

			}
			try {
				@SuppressWarnings("rawtypes")
				Class cl = Class.forName("android.telephony.MSimTelephonyManager");
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getDefault");
				// getDefault is static, so it is invoked with a null receiver to obtain the
				// MSimTelephonyManager instance.
				Object mm = method.invoke(null);
				try {
					method = cl.getMethod("getSubscriberId", int.class);
					for (int i = 0; i < 20; i++) {
						String imsi_i = (String) method.invoke(mm, i);
						if (!TextUtils.isEmpty(imsi_i)) {
							if (imsi_i.startsWith("460")) {
								if (i == 0) {
									sim.imsi_1 = imsi_i;
								} else if (!imsi_i.equals(sim.imsi_1)) {
									sim.imsi_2 = imsi_i;
								}
							}

						}
					}
				} catch (NoSuchMethodException e) {
					// Only NoSuchMethodException for the int overload reaches this long overload.
					// Any other failure goes to the outer catch.
					method = cl.getMethod("getSubscriberId", long.class);
					for (long i = 0; i < 20; i++) {
						String imsi_i = (String) method.invoke(mm, i);
						if (!TextUtils.isEmpty(imsi_i)) {
							if (imsi_i.startsWith("460")) {
								if (i == 0) {
									sim.imsi_1 = imsi_i;
								} else if (!imsi_i.equals(sim.imsi_1)) {
									sim.imsi_2 = imsi_i;
								}
							}
						}
					}
				}

			} catch (Exception e) {
			}
			// The default manager's IMSI replaces imsi_1 unless it already sits in imsi_2.
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi1 = telephonyManager.getSubscriberId();
				if (!TextUtils.isEmpty(imsi1)) {
					if (imsi1.startsWith("460") && !imsi1.equals(sim.imsi_2)) {
						sim.imsi_1 = imsi1;
					}
				}
			} catch (Exception e) {

			}
			try {
				// Asks for the service named "phone2". Unlike the slot-1 step above, this one does
				// not compare against imsi_1, so both slots can end up equal.
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE + "2");
				String imsi2 = telephonyManager.getSubscriberId();
				if (!TextUtils.isEmpty(imsi2)) {
					if (imsi2.startsWith("460")) {
						sim.imsi_2 = imsi2;
					}
				}

			} catch (Exception e) {

			}

			try {
				// Runs only when no probe found any IMSI. The single default IMSI is stored and
				// the device is marked as single-SIM.
				if (TextUtils.isEmpty(sim.imsi_1) && TextUtils.isEmpty(sim.imsi_2)) {
					String defaultImsi = tm.getSubscriberId();
					if (!TextUtils.isEmpty(defaultImsi)) {
						if (defaultImsi.startsWith("460")) {
							sim.imsi_1 = defaultImsi;
							sim.isDoubleSim = false;
						}
					}
				}
			} catch (Exception e) {

			}
			// ICCIDs are read last because setSimIccid may shift imsi_1 into imsi_2 once it finds
			// a second card.
			setSimIccid(mContext, sim);
		} catch (Exception e) {

		}
		return sim;
	}

	/**
	 * Reads the ICCIDs of both SIM slots, trying several vendor-specific dual-SIM APIs.
	 **/
	public static void setSimIccid(Context mContext, DoubleSimInfo sim) {

		// sim1_id and sim2_id record the probe index as text, for example "0" and "3".
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				@SuppressWarnings("rawtypes")
				Class cl = tm.getClass();
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getSimSerialNumberGemini", int.class);
				method.setAccessible(true);
				// When a second, different ICCID is found and only imsi_1 is known, that IMSI is
				// moved. For example, imsi_1 "460A" with imsi_2 empty ends as imsi_1 "" and imsi_2
				// "460A".
				for (int i = 0; i < 20; i++) {
					String iccid_i = (String) method.invoke(tm, i);
					if (!TextUtils.isEmpty(iccid_i)) {
						if (iccid_i.startsWith("89")) {
							if (i == 0) {
								sim.iccid_1 = iccid_i;
								sim.sim1_id = i + "";
							} else if (!iccid_i.equals(sim.iccid_1)) {
								// In these first two probes, only the first differing ICCID fills
								// slot 2; later indexes leave it unchanged.
								if (TextUtils.isEmpty(sim.iccid_2)) {
									sim.iccid_2 = iccid_i;
									sim.sim2_id = i + "";
									if (TextUtils.isEmpty(sim.imsi_2) && !TextUtils.isEmpty(sim.imsi_1)) {
										sim.imsi_2 = sim.imsi_1;
										sim.imsi_1 = "";
									}
								}
							}
						}
					}

				}
			} catch (Exception e) {
			}

			try {
				@SuppressWarnings("rawtypes")
				Class cl = tm.getClass();
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getSimSerialNumber", int.class);
				method.setAccessible(true);
				for (int i = 0; i < 20; i++) {
					String iccid_i = (String) method.invoke(tm, i);
					if (!TextUtils.isEmpty(iccid_i)) {
						if (iccid_i.startsWith("89")) {
							if (i == 0) {
								sim.iccid_1 = iccid_i;
								sim.sim1_id = i + "";
							} else if (!iccid_i.equals(sim.iccid_1)) {
								if (TextUtils.isEmpty(sim.iccid_2)) {
									sim.iccid_2 = iccid_i;
									sim.sim2_id = i + "";
									if (TextUtils.isEmpty(sim.imsi_2) && !TextUtils.isEmpty(sim.imsi_1)) {
										sim.imsi_2 = sim.imsi_1;
										sim.imsi_1 = "";
									}
								}
							}
						}
					}

				}
			} catch (Exception e) {
			}

			try {
				@SuppressWarnings("rawtypes")
				Class cl = Class.forName("android.telephony.MSimTelephonyManager");
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getDefault");
				Object mm = method.invoke(null);
				try {
					// Here any exception from the long overload, not only a missing method, falls
					// back to the int overload.
					method = cl.getMethod("getSimSerialNumber", long.class);
					for (long i = 0; i < 20; i++) {
						String iccid_i = (String) method.invoke(mm, i);
						if (!TextUtils.isEmpty(iccid_i)) {
							if (iccid_i.startsWith("89")) {
								if (i == 0) {
									sim.iccid_1 = iccid_i;
									sim.sim1_id = i + "";
								} else if (!iccid_i.equals(sim.iccid_1)) {
									// In this and the following probe, iccid_2 is overwritten
									// without an emptiness check, so the last differing index
									// wins.
									sim.iccid_2 = iccid_i;
									sim.sim2_id = i + "";
									if (TextUtils.isEmpty(sim.imsi_2) && !TextUtils.isEmpty(sim.imsi_1)) {
										sim.imsi_2 = sim.imsi_1;
										sim.imsi_1 = "";
									}
								}
							}
						}
					}
				} catch (Exception e) {
					method = cl.getMethod("getSimSerialNumber", int.class);
					for (int i = 0; i < 20; i++) {
						String iccid_i = (String) method.invoke(mm, i);
						if (!TextUtils.isEmpty(iccid_i)) {
							if (iccid_i.startsWith("89")) {
								if (i == 0) {
									sim.iccid_1 = iccid_i;
									sim.sim1_id = i + "";
								} else if (!iccid_i.equals(sim.iccid_1)) {
									sim.iccid_2 = iccid_i;
									sim.sim2_id = i + "";
									if (TextUtils.isEmpty(sim.imsi_2) && !TextUtils.isEmpty(sim.imsi_1)) {
										sim.imsi_2 = sim.imsi_1;
										sim.imsi_1 = "";
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
			}

			try {
				@SuppressWarnings("rawtypes")
				Class cl = tm.getClass();
				@SuppressWarnings("unchecked")
				Method method = cl.getMethod("getSimSerialNumber", long.class);
				method.setAccessible(true);
				for (long i = 0; i < 20; i++) {
					String iccid_i = (String) method.invoke(tm, i);
					if (!TextUtils.isEmpty(iccid_i)) {
						if (iccid_i.startsWith("89")) {
							if (i == 0) {
								sim.iccid_1 = iccid_i;
								sim.sim1_id = i + "";
							} else if (!iccid_i.equals(sim.iccid_1)) {
								sim.iccid_2 = iccid_i;
								sim.sim2_id = i + "";
								if (TextUtils.isEmpty(sim.imsi_2) && !TextUtils.isEmpty(sim.imsi_1)) {
									sim.imsi_2 = sim.imsi_1;
									sim.imsi_1 = "";
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The default manager's ICCID replaces iccid_1 unless it equals iccid_2. sim1_id
				// is not updated here.
				String iccid1 = telephonyManager.getSimSerialNumber();
				if (!TextUtils.isEmpty(iccid1)) {
					if (iccid1.startsWith("89")) {
						if (!iccid1.equals(sim.iccid_2)) {
							sim.iccid_1 = iccid1;
						}
					}
				}
			} catch (Exception e) {

			}
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE + "2");
				// Reads the "phone2" service. Any ICCID accepted here replaces iccid_2 without
				// checking iccid_1.
				String iccid2 = telephonyManager.getSimSerialNumber();
				if (!TextUtils.isEmpty(iccid2)) {
					if (iccid2.startsWith("89")) {
						sim.iccid_2 = iccid2;
					}
				}
			} catch (Exception e) {

			}
			try {
				// Repeats the IMSI fallback, so a direct call to setSimIccid also fills an IMSI
				// when none is set.
				if (TextUtils.isEmpty(sim.imsi_1) && TextUtils.isEmpty(sim.imsi_2)) {
					String defaultImsi = tm.getSubscriberId();
					if (!TextUtils.isEmpty(defaultImsi)) {
						if (defaultImsi.startsWith("460")) {
							sim.imsi_1 = defaultImsi;
							sim.isDoubleSim = false;
						}
					}
				}
			} catch (Exception e) {

			}
			try {
				// Used only if no ICCID was found at all. The default serial becomes iccid_1 and
				// the device is marked single-SIM.
				if (TextUtils.isEmpty(sim.iccid_1) && TextUtils.isEmpty(sim.iccid_2)) {
					String simSerialNumber = tm.getSimSerialNumber();
					if (!TextUtils.isEmpty(simSerialNumber)) {
						if (simSerialNumber.startsWith("89")) {
							sim.iccid_1 = simSerialNumber;
							sim.isDoubleSim = false;
						}
					}
				}
			} catch (Exception e) {

			}
		} catch (Exception e) {
		}
	}

}
