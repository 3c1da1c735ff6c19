package psdi.tloam.app.workorder;

import psdi.app.workorder.WOChangeSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote set type for license-aware change work orders.
 */
public abstract interface TloamWOChangeSetRemote extends WOChangeSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
