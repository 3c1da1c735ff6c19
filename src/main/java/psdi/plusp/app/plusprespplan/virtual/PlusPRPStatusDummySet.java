package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The PlusPRPStatusDummySet is a non-persistent MBO set, 
 * which generates object - PlusPRPStatusDummy.
 * 
 */

public class PlusPRPStatusDummySet extends NonPersistentMboSet
{
    /**
     * The PlusPRPStatusDummySet constructor.
     * 
     * @param mboServerInterface The MBOServerInterface.
     * @throws MXException, RemoteException
     */
    public PlusPRPStatusDummySet(final MboServerInterface mboServerInterface) throws MXException, RemoteException
    {
        // Stores the server interface through the base non-persistent set.
        super(mboServerInterface);
    }

    /**
     * <p>
     * The getMboInstance implementation of PlusPRPStatusDummy.
     * </p>
     * 
     * @param mboSet The MboSet
     * @return An Mbo implementation of PlusPRPStatusDummy.
     * @throws MXException, RemoteException
     */
    @Override
    protected Mbo getMboInstance(final MboSet mboSet) throws MXException, RemoteException
    {
        // The new object is built on this set, not on the set that is passed in.
        return new PlusPRPStatusDummy(this);
    }
}
