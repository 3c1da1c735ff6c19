package psdi.tamit.app.contract.software;

import psdi.app.contract.software.SFWViewSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote view of a set of software contracts.
 */
public interface TLOAMSFWViewSetRemote extends SFWViewSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
