package psdi.tloam.app.workorder;

import psdi.app.workorder.WOSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote set type for license-aware work orders.
 */
public abstract interface TloamWOSetRemote extends WOSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
