/*
 * Promotion action that applies default values to a node and stops with an error when the defaults
 * report an invalid customer. setDefaults returns a bit mask of status flags. Only the invalid
 * customer bit is checked here; other bits are not acted on.
 */
package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.PromoteComputerAction;
import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.app.dpldasset.virtual.TLOAMPromoteNodeRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Applies the promotion defaults and fails when the customer that would be
 * set is invalid.
 */
public class TloamPromoteComputerAction extends PromoteComputerAction {
	protected static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TloamPromoteComputerAction.class;

	@Override
	protected void applyDefaults(PromoteNodeRemote promtionObject, PromoteValuesRemote defaults)
			throws MXException, RemoteException {
		final String METHOD = "applyDefaults";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Example: a status of 9 (binary 1001) has the 8 bit set and leads to the error below,
		// while a status of 1 does not.
		int defaultsStatus = promtionObject.setDefaults(defaults, false);

		// status flag 8: invalid customer
		if ((defaultsStatus & 8) != 0) {
			// The node must implement the TLOAM node interface for this cast; that interface
			// supplies the customer value that would have been set.
			String invalidCustomer = ((TLOAMPromoteNodeRemote) promtionObject).getWouldBeCustomer();

			Object[] param = { invalidCustomer };

			if (BidiUtils.isBidiEnabled()) {
				param[0] = BidiUtils.buildAndPush(promtionObject.getName(), "pluspcustomer", (String) param[0],
					promtionObject.getUserInfo().getLangCode());
			}

			// Throwing skips the exit log line, so it is written only when the customer is valid.
			throw new MXApplicationException("tloampromote", "invalidCustomerLog", param);
		}
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}
}
