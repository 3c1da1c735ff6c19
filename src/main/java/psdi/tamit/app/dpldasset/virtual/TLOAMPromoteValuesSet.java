/*
 * Keeps every behaviour of the promote values set it extends and only swaps in TLOAMPromoteValues
 * as the record class. Any added promotion defaults are therefore handled by that subclass rather
 * than by the set.
 */
package psdi.tamit.app.dpldasset.virtual;

import java.rmi.RemoteException;

import psdi.app.dpldasset.virtual.PromoteValuesSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The set of the promotion defaults carrying the customer (TLOAMPRMVALUE).
 */
public class TLOAMPromoteValuesSet extends PromoteValuesSet implements TLOAMPromoteValuesSetRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TLOAMPromoteValuesSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Overrides the base factory; without it the base set's own record class would be used.
        return new TLOAMPromoteValues(ms);
    }
}
