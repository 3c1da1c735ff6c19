/*
 * Plain Mbo subclass: its constructor hands the owning set to Mbo, so all behavior is generic.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A contact of a customer.
 */
public class PlusPCustContact extends Mbo
{
    public PlusPCustContact(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
