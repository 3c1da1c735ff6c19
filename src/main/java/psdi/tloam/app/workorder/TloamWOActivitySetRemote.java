package psdi.tloam.app.workorder;

import psdi.app.workorder.WOActivitySetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote set type for license-aware work order activities.
 */
public abstract interface TloamWOActivitySetRemote extends WOActivitySetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
