/*
 * Remote interface for the item set; it declares no new methods.
 */
package psdi.tamit.app.item;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TLOAMItemSetRemote extends MboSetRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
