/*
 * Set of processor assignment rows. getMboInstance builds each row as a
 * TAMITCoreMultiplierAssignment, so group-id defaulting and processor selection apply to every row
 * it holds.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITCoreMultiplierAssignmentSet extends MboSet
    implements TAMITCoreMultiplierAssignmentSetRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITCoreMultiplierAssignmentSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new TAMITCoreMultiplierAssignment(ms);
    }
}
