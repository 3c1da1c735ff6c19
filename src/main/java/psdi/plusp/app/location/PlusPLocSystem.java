/*
 * Location system record with only inherited behavior; PlusPLocSystemSet builds its rows as this
 * type.
 */
package psdi.plusp.app.location;

import java.rmi.RemoteException;

import psdi.app.location.LocSystem;
import psdi.app.location.LocSystemRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPLocSystem extends LocSystem implements LocSystemRemote {

    public PlusPLocSystem(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
    
}
