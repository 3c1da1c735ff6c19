/*
 * Bill batch set that builds PlusPBillBatch members and recalculates each batch's totals whenever
 * one is fetched through getMbo. getMboWithoutTotalUpdate covers fetches that skip the
 * recalculation.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBillBatchSet extends MboSet
    implements PlusPBillBatchSetRemote
{

    public PlusPBillBatchSet(MboServerInterface mserver)
        throws MXException, RemoteException
    {
        super(mserver);
    }

    protected Mbo getMboInstance(MboSet m)
        throws MXException, RemoteException
    {
        return new PlusPBillBatch(m);
    }

    /**
     * Empty override, so the base set's positionState logic is not run for bill batches.
     */
    public void positionState()
        throws MXException, RemoteException
    {
    }

    /**
     * Returns the same record as getMbo(index), but without the recalculation.
     */
    public MboRemote getMboWithoutTotalUpdate(int index)
    throws RemoteException, MXException
    {
        return super.getMbo(index);
    }
    
    public MboRemote getMbo()
    {

        MboRemote mbo = super.getMbo();
        if(mbo != null)
            mbo = updateTotals(mbo);
        return mbo;
    }

    public MboRemote getMbo(int index)
        throws MXException, RemoteException
    {
        MboRemote mbo = super.getMbo(index);
        if(mbo != null)
            mbo = updateTotals(mbo);
        return mbo;
    }

    /**
     * Recalculation failures are printed and swallowed, so callers still get the batch, possibly
     * with stale totals.
     */
    private MboRemote updateTotals(MboRemote mbo)
    {
        PlusPBillBatch billBatch = (PlusPBillBatch)mbo;
        try
        {
            billBatch.updateBillBatchTotals();
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
        catch(MXException e)
        {
            e.printStackTrace();
        }
        return mbo;
    }
}
