/*
 * Virtual set of planned license lines under the TLOAMWPLICENSE relationship, reusing the
 * inherited fee and charge planning logic. After a line is moved, its cost is passed on to the new
 * owner.
 */
package psdi.tloam.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.workorder.virtual.PlusPShowPlanFeeChargeSet;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.workorder.TloamWO;
import psdi.tloam.app.workorder.TloamWOActivity;
import psdi.tloam.app.workorder.WPLicense;
import psdi.util.MXException;

public class TloamShowPlanLicenseSet extends PlusPShowPlanFeeChargeSet
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Constructor.  Calls superclass constructor and sets name and relationship
     * @param   owner   MboRemote
     * @throws  RemoteException
     */
    public TloamShowPlanLicenseSet(MboRemote owner)
        throws RemoteException
    {
        super(owner);
        name = "TLOAMSHOWPLANLICENSE";
        relationship = "TLOAMWPLICENSE";
    }

    @Override
	protected void finishPlanMove(MboRemote target, MboRemote moved)
    	throws MXException, RemoteException
    {
    	// update the costs of the target WO
        
        MboRemote copyWoOwner = moved.getOwner();

        // The moved line's LINECOST goes to incrEstLicCost on its owner, for a TloamWO or a
        // TloamWOActivity. Owners of any other type get no cost update.
        if (copyWoOwner  instanceof TloamWO)
          ((TloamWO)copyWoOwner).incrEstLicCost(moved.getDouble("LINECOST"));
        else if (copyWoOwner  instanceof TloamWOActivity)
          ((TloamWOActivity)copyWoOwner).incrEstLicCost(moved.getDouble("LINECOST"));
       
    	// synchronize the target values
    	((WPLicense)moved).init();
    }

}
