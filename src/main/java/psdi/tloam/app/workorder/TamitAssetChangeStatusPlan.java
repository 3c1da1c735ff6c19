/*
 * A planned asset status change row owned either by a work order type or by a MultiAssetLocCI
 * entry. On add it copies WONUM from the owner, or, for a multi-asset owner, copies WONUM from
 * that owner's owner along with asset, site and org and clears four flags; a multi-asset owner may
 * hold only one such row. On save, if the owner is a newly duplicated work order, activity, change
 * or release, WONUM is taken again from it so the row follows the copy.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.MultiAssetLocCI;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class TamitAssetChangeStatusPlan extends Mbo implements TamitAssetChangeStatusPlanRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Logger for debug and error messages, created with each row.
     */
    MXLogger log =
            (MXLogger) MXLoggerFactory.getLogger("tloam.app.workorder");

    /**
     * Default Constructor
     */
    public TamitAssetChangeStatusPlan(MboSet ms) throws RemoteException
    {
        super(ms);
        if (log.isDebugEnabled())
        {
            log.debug("TamitAssetChangeStatusPlan.TamitAssetChangeStatusPlan: Initializing.");
        }
    }

    /**
     * Add with values taken from the owner
     */
    public void add() throws psdi.util.MXException, RemoteException
    {
        if (log.isDebugEnabled())
        {
            log.debug("TamitAssetChangeStatusPlan.add: Starting.");
        }
        // super.add runs first, so the count check below already includes this new row.
        super.add();
        MboRemote owner = (MboRemote) getOwner();

        // Without an owner none of the values can be filled in, so the add fails with
        // ChangeStatusNoOwner.
        if (owner == null)
        {
            log.error("AssetChangeStatus.add: Owning Change was null.");
            throw new MXApplicationException("MoveModify",
                    "ChangeStatusNoOwner");
        }

        // A count above 1 means another row exists beside the new one, e.g. a count of 2 raises
        // ChangeStatusExists; other owners may hold several rows.
        if (owner instanceof MultiAssetLocCI && this.getThisMboSet().count() > 1)
        {
            throw new MXApplicationException("MoveModify",
                    "ChangeStatusExists");
        }

        if(getOwner() instanceof MultiAssetLocCI)
        {
            // The multi-asset entry supplies asset, site and org, but WONUM comes from its own
            // owner.
            setValue("WONUM", owner.getOwner().getString("WONUM"), 11L);
            setValue("ASSETNUM", owner.getString("ASSETNUM"), 11L);
            setValue("SITEID", owner.getString("SITEID"), 11L);
            setValue("ORGID", owner.getString("ORGID"), 11L);
            setValue("ROLLTOALLCHILDREN", false, 11L);
            setValue("REMOVEFROMACTIVEROUTES", false, 11L);
            setValue("REMOVEFROMACTIVESP", false, 11L);
            setValue("CHANGEPMSTATUS", false, 11L);
        }
        else 
        {
            setValue("WONUM", owner.getString("WONUM"), 11L);
        }
        if (log.isDebugEnabled())
        {
            log.debug("TamitAssetChangeStatusPlan.add: Ending.");
        }
    }

    /**
     * When the owner is a newly duplicated work order, take over its WONUM
     */
    protected void save() throws MXException, RemoteException
    {
        // Only these four owner types are checked; for any other owner WONUM stays as it was set
        // when the row was added.
        if (getOwner() instanceof TloamWORemote)
        {
            TloamWORemote wo = (TloamWORemote) getOwner();
            if (wo.isNewDuplicatedItem())
                setValue("WONUM", getOwner().getString("WONUM"), 11L);
        }
        else if (getOwner() instanceof TloamWOActivityRemote)
        {
            TloamWOActivityRemote woActivity = (TloamWOActivityRemote) getOwner();
            if (woActivity.isNewDuplicatedItem())
                setValue("WONUM", getOwner().getString("WONUM"), 11L);
        }
        else if (getOwner() instanceof TloamWOChangeRemote)
        {
            TloamWOChangeRemote woChange = (TloamWOChangeRemote) getOwner();
            if (woChange.isNewDuplicatedItem())
                setValue("WONUM", getOwner().getString("WONUM"), 11L);
        }
        else if (getOwner() instanceof TloamWOReleaseRemote)
        {
            TloamWOReleaseRemote woRlease = (TloamWOReleaseRemote) getOwner();
            if (woRlease.isNewDuplicatedItem())
                setValue("WONUM", getOwner().getString("WONUM"), 11L);
        }
        // The superclass save runs after WONUM is updated, so the new value is the one saved.
        super.save();
    }

}
