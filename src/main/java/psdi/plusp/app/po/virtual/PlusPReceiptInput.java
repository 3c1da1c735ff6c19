/*
 * A receipt input row that is never saved to the database: it keeps NonPersistentMbo's behavior
 * and declares only its constructor.
 */
package psdi.plusp.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent receipt input row.
 */
public class PlusPReceiptInput extends NonPersistentMbo
{
    public PlusPReceiptInput(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
