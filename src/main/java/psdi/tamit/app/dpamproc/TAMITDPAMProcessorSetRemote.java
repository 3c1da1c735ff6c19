package psdi.tamit.app.dpamproc;

import psdi.app.dpamproc.DPAMProcessorSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITDPAMProcessorSetRemote extends DPAMProcessorSetRemote {

	String COPYRIGHT = CopyRight.COPYRIGHT;

}
