/*
 * Adds nothing to NonPersistentMbo; the constructor only passes the owning set on, so these rows
 * are never saved.
 */
package psdi.plusp.app.pluspcust.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent customer operation row.
 */
public class PlusPCustOper extends NonPersistentMbo
{
    public PlusPCustOper(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
