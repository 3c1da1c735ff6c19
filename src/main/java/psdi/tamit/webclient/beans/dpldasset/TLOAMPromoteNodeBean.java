/*
 * Overrides the promote-node defaults step. It applies defaults on the promote values record and
 * turns the returned bit flags into client-session warnings.
 */
package psdi.tamit.webclient.beans.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.dpldasset.PromoteNodeBean;

public class TLOAMPromoteNodeBean extends PromoteNodeBean {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = TLOAMPromoteNodeBean.class;

	protected void applyDefaults(PromoteValuesRemote parentMbo)
			throws MXException, RemoteException {
		final String METHOD = "applyDefaults";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// The result is a bit mask. Bit 0x8 adds the invalid-customer warning, and any of bits
		// 0x1, 0x2 or 0x4 adds the incompatible-rows warning. For example, 9 (0x8|0x1) adds both
		// warnings and 0 adds none.
		int allDefaultsSet = parentMbo.applyDefaults(1L);
		if ((allDefaultsSet & 0x8) != 0) {
			this.clientSession.addWarning(new MXApplicationException(
					"tloampromote", "invalidCustomer"));
		}

		if ((allDefaultsSet & 0x7) != 0) {
			this.clientSession
					.addWarning(new MXApplicationException("tloampromote",
							"incompatibleRowsWarning"));
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
}
