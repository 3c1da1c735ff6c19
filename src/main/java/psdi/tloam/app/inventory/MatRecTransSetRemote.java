package psdi.tloam.app.inventory;

import psdi.tloam.app.common.CopyRight;

/**
 * Remote set interface for license-aware receipts.
 */
public interface MatRecTransSetRemote extends
		psdi.app.inventory.MatRecTransSetRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
