package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.plusprespplan.PlusPResponsePlanRemote;
import psdi.util.MXException;

/**
 * <p>
 * The PlusPRPChangeStatusSet class, which creates PlusPRPChangeStatus objects.
 * 
 */

public class PlusPRPChangeStatusSet extends ChangeStatusSet implements PlusPRPChangeStatusSetRemote
{
    /**
     * The deactivateEsc. 
     */
    private boolean deactivateEsc = false;

    /**
     * <p>
     * The PlusPRPChangeStatusSet constructor.
     * </p>
     * 
     * @param mboServerInterface The MBOServerInterface
     * @throws MXException, RemoteException
     */
    public PlusPRPChangeStatusSet(final MboServerInterface mboServerInterface) throws MXException,  RemoteException
    {
        // Stores the server interface through the base change status set.
        super(mboServerInterface);
    }

    /**
     * <p>
     * The getMboInstance implements PlusPRPChangeStatus object.
     * </p>
     * 
     * @param mboSet The MboSet.
     * @return An Mbo object of PlusPRPChangeStatus.
     * @throws MXException, RemoteException
     */
    @Override
    protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException
    {
        // Each row of this set is a PlusPRPChangeStatus.
        return new PlusPRPChangeStatus(mboSet);
    }

    /**
     * <p>
     * The getMboIntoSet returns the PLUSPRESPPLAN mbo set.
     * </p>
     * 
     * @param mbo MboRemote 
     * @return mboSetRemote MboSetRemote.
     * @throws MXException, RemoteException
     */
    @Override
    protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
    {
        // Holds the one response plan that the status change applies to.
        MboSetRemote mboSetRemote = null;

        //Set query from one Mbo to another MboSet
        mboSetRemote = getMboServer().getMboSet("PLUSPRESPPLAN", getUserInfo());
        // Binds :sanum from the given record, so the set holds only the plan with that number.
        mboSetRemote.setWhere(new SqlFormat(mbo, "sanum = :sanum").format());

        return mboSetRemote;
    }

    /**
     * <p>
     * The changeMboStatus.
     * </p>
     * 
     * @param mbo MboRemote
     * @param mboChangeStatus MboRemote 
     * @throws MXException, RemoteException
     */
    @Override
    protected void changeMboStatus(MboRemote mbo, MboRemote mboChangeStatus) throws MXException, RemoteException
    {
        // Memo and date are passed as null, so the plan's own status handler sets the status date.
        String status = mboChangeStatus.getString("status");

        ((PlusPResponsePlanRemote) mbo).changeStatus(status, null, null);
    }
}
