/*
 * Person set that keeps all base PersonSet behaviour but creates each member as a PlusPPerson, so
 * loaded and added people use that class.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.app.person.PersonSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPPersonSet extends PersonSet
    implements PlusPPersonSetRemote
{

    public PlusPPersonSet(MboServerInterface m)
        throws MXException, RemoteException
    {
        super(m);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusPPerson(ms);
    }
}
