/*
 * Extends the generic Mbo with nothing added; its constructor only passes the owning set to Mbo.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A customer association of a person.
 */
public class PlusPPersonCust extends Mbo
{
    public PlusPPersonCust(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
