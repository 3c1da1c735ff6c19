/*
 * Virtual set of actual license transactions, reusing the inherited fee and charge display logic.
 * The constructor only sets the set name and points its relationship at TLOAMLICTRANS.
 */
package psdi.tloam.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.workorder.virtual.PlusPShowActualFeeChargeSet;
import psdi.tloam.app.common.CopyRight;

public class TloamShowActualLicenseSet extends PlusPShowActualFeeChargeSet
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Constructor.
     * @param   owner   MboRemote
     * @throws  RemoteException
     */
    public TloamShowActualLicenseSet(MboRemote owner)
        throws RemoteException
    {
        super(owner);
        name = "TLOAMSHOWACTUALLICENSE";
        relationship = "TLOAMLICTRANS";
    }

}
