/*
 * Email set that keeps all base EmailSet behaviour but creates each member as a PlusPEmail, so
 * loaded and added email records use that class.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.app.person.EmailSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPEmailSet extends EmailSet implements PlusPEmailSetRemote
{

    public PlusPEmailSet(MboServerInterface mboserverinterface)
        throws MXException, RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPEmail(mboset);
    }
}
