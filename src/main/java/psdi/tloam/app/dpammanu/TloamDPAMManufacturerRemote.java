package psdi.tloam.app.dpammanu;

import psdi.app.dpamadpt.DPAMConversionTargetRemote;
import psdi.tloam.app.common.CopyRight;

/*****************************************************************************
 * TloamDPAMManufacturerRemote.java
 *****************************************************************************/
public interface TloamDPAMManufacturerRemote extends DPAMConversionTargetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
