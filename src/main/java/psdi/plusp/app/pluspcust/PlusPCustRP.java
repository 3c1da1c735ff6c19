package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A response plan association of a customer.
 */
public class PlusPCustRP extends Mbo
{
    public PlusPCustRP(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
