package psdi.tamit.app.dpldasset;

import psdi.app.dpldasset.ComputerSystemSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TLOAMComputerSystemSetRemote extends ComputerSystemSetRemote {

	String COPYRIGHT = CopyRight.COPYRIGHT;

}
