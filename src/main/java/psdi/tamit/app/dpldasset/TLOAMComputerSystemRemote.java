package psdi.tamit.app.dpldasset;

import psdi.app.dpldasset.ComputerSystemRemote;
import psdi.tloam.app.common.CopyRight;

public interface TLOAMComputerSystemRemote extends ComputerSystemRemote {

	String COPYRIGHT = CopyRight.COPYRIGHT;

}
