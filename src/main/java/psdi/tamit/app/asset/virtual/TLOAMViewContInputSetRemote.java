/*
 * Remote interface for the asset contract-view set, adding nothing beyond the interface it
 * extends.
 */
package psdi.tamit.app.asset.virtual;

import psdi.app.asset.virtual.ViewContInputSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TLOAMViewContInputSetRemote extends ViewContInputSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
