package psdi.tloam.app.workorder;

import psdi.app.workorder.WOReleaseSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote set type for license-aware release work orders.
 */
public abstract interface TloamWOReleaseSetRemote extends WOReleaseSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
