/*
 * A usage meter that takes its org from its owner. Once any actual usage or billed usage refers to
 * it, the meter becomes read-only and cannot be deleted.
 */
package psdi.plusp.app.pluspusagemeter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPUsageMeter extends Mbo implements PlusPUsageMeterRemote
{
    
    public PlusPUsageMeter(MboSet mboset)
        throws MXException, RemoteException
    {
        super(mboset);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        MboRemote owner = getOwner();
        if (owner != null) {
            // Only ORGID is copied; other fields are left for the user.
            setValue("ORGID", owner.getString("orgid"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
        }        
    }
    
    public void canDelete()
        throws MXException, RemoteException
    {
        super.canDelete();
        // Unbilled usage is checked first, so a meter with both kinds of usage reports the asset
        // or location message.
        MboSetRemote usagemeterset = getMboSet("PLUSPACTUALUSAGE");
        if (!usagemeterset.isEmpty()) {
            throw new MXApplicationException("pluspusagemeter", "cannotDeleteUsageMeterOnAssetLoc");
        }
        usagemeterset = getMboSet("PLUSPBSACTUSE");
        if (!usagemeterset.isEmpty()) {
            throw new MXApplicationException("pluspusagemeter", "cannotDeleteBilledUsageMeter");
        }
        
    }
    
    public void init()
        throws MXException
    {
        super.init();
        try {
            MboSetRemote usagemeterset = getMboSet("PLUSPACTUALUSAGE");
            MboSetRemote billsetactuse = getMboSet("PLUSPBSACTUSE");
            // a meter that already has usage is read-only
            if (!usagemeterset.isEmpty() || !billsetactuse.isEmpty()) {
                setFlag(READONLY, true);
            }
        }
        catch (RemoteException e) {
            // init may throw only MXException, so the remote failure is printed and then rethrown
            // as an application error.
            e.printStackTrace();
            throw new MXApplicationException("system", "remoteexception");
        }
    }
}
