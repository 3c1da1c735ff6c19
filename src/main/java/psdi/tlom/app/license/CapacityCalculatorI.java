package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface CapacityCalculatorI 
{

	final String COPYRIGHT = CopyRight.COPYRIGHT;
	/*
	 * Recalculates the allocated, reserved and available capacities of the license.
	 */
    boolean calculateCapacity() throws MXException, RemoteException;

	/**
	 * Returns true when the allocations plus the reserved capacity add up to more than the license
	 * capacity.
	 */
	boolean isTotalIntCapGreaterLicCap() throws MXException, RemoteException;

}
