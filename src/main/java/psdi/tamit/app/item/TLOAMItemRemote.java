/*
 * Remote interface for the extended item record; it declares no new methods.
 */
package psdi.tamit.app.item;

import psdi.app.item.ItemRemote;
import psdi.tloam.app.common.CopyRight;

public interface TLOAMItemRemote extends ItemRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
