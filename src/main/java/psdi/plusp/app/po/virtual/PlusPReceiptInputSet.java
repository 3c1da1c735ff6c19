/*
 * Makes the receipt input set build PlusPReceiptInput records instead of the base type. The
 * framework calls getMboInstance once for each record it creates, and the constructor only hands
 * the server interface to the parent.
 */
package psdi.plusp.app.po.virtual;

import java.rmi.RemoteException;

import psdi.app.po.virtual.ReceiptInputSet;
import psdi.app.po.virtual.ReceiptInputSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReceiptInputSet extends ReceiptInputSet
    implements ReceiptInputSetRemote
{

    public PlusPReceiptInputSet(MboServerInterface mboserverinterface)
        throws MXException, RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * Every record this set adds or loads comes from here, so any PlusPReceiptInput behaviour
     * applies to all of them.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPReceiptInput(mboset);
    }
}
