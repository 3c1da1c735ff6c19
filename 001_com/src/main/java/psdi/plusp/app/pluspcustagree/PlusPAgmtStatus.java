package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A status history row of a customer agreement.
 */
public class PlusPAgmtStatus extends Mbo
{
    public PlusPAgmtStatus(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
