/*
 * Set of planned asset status change rows whose members are built as TamitAssetChangeStatusPlan
 * objects, so their add and save logic applies.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TamitAssetChangeStatusPlanSet extends MboSet implements TamitAssetChangeStatusPlanSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TamitAssetChangeStatusPlanSet(MboServerInterface ms)
            throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException
    {
        return new TamitAssetChangeStatusPlan(ms);
    }
}
