package psdi.tamit.app.contract.software;

import psdi.app.contract.ContractLineSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote view of a set of software contract lines.
 */
public interface TLOAMSFWViewLineSetRemote extends ContractLineSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
