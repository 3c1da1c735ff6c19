package psdi.tloam.app.dpammanu;

import psdi.app.dpammanu.DPAMManufacturerSetRemote;
import psdi.tloam.app.common.CopyRight;

/*****************************************************************************
 * TloamDPAMManufacturerSetRemote.java
 *****************************************************************************/
public interface TloamDPAMManufacturerSetRemote extends DPAMManufacturerSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
