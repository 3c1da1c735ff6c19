/*
 * Remote methods for a license line that move its cost into a work order's estliccost. They add a
 * signed amount or the line's linecost.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface WPLicenseRemote
    extends MboRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    void updateTotals(MboRemote wo, boolean isGain)
    		throws MXException, RemoteException;

    void updateEstimateTotal(double val) throws MXException, RemoteException;

	void setEstCost(MboRemote wo, double grossAmount) throws MXException,
			RemoteException;


}
