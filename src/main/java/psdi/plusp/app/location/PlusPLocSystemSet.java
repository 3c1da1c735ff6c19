/*
 * Location system set whose rows are created as PlusPLocSystem instead of the base record type,
 * exposed through the PlusP remote interface.
 */
package psdi.plusp.app.location;

import java.rmi.RemoteException;

import psdi.app.location.LocSystemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPLocSystemSet extends LocSystemSet implements PlusPLocSystemSetRemote {

    public PlusPLocSystemSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    
    /**
     * Factory hook the framework calls for each row this set loads or adds.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPLocSystem(ms);
    }
    
}
