// Stand-in for the host framework's NonPersistentMboSet: records that live only in memory: nothing is
// loaded or written, whatever the registry says of the object.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote
{
    public NonPersistentMboSet(MboServerInterface ms)
    {
        super(ms);
    }

    boolean persistent()
    {
        return false;
    }

    /** makes the first record, where its init() made none (a dialog's set that fills itself as it starts keeps its rows; a set
     *  that adds one at each call says so, LicenseCostInputSet) */
    public MboRemote setup() throws MXException, RemoteException
    {
        return getMbo(0) == null ? add() : getMbo(0);
    }

    /** nothing to read again: the records stay, less those deleted */
    public void reset() throws MXException, RemoteException
    {
        mboVec.removeIf(m -> ((Mbo) m).toBeDeleted());
    }

    /** saved (with its owner, whose save saves the sets of its record) only where a record of it is to be saved: one with none
     *  (emptied as its dialog was cancelled, or carried out already) has nothing to check or store */
    public void save(long access) throws MXException, RemoteException
    {
        if (toBeSaved())
            super.save(access);
    }

    public void execute() throws MXException, RemoteException
    {
    }

    /** whether its records' related sets hold records to save: what its execute made under them, saved with its owner */
    public boolean madeUnder() throws MXException, RemoteException
    {
        for (Object o : mboVec)
            for (MboSetRemote r : ((Mbo) o).getSetsSavedWith())
                if (r != this && r.toBeSaved())
                    return true;
        return false;
    }
}
