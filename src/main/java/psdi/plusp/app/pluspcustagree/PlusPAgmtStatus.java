package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A status history row of a customer agreement; it belongs to the agreement and revision it was
 * added for.
 */
public class PlusPAgmtStatus extends Mbo
{
    public PlusPAgmtStatus(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        MboRemote agreement = getOwner();
        if (agreement != null)
        {
            setValue("agreement", agreement.getString("agreement"), 11L);
            setValue("revisionnum", agreement.getInt("revisionnum"), 11L);
            setValue("orgid", agreement.getString("orgid"), 11L);
        }
    }
}
