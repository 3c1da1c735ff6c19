/*
 * Phone set that keeps all base PhoneSet behaviour but creates each member as a PlusPPhone, so
 * loaded and added phone records use that class.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.app.person.PhoneSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPPhoneSet extends PhoneSet
    implements PlusPPhoneSetRemote
{

    public PlusPPhoneSet(MboServerInterface msi)
        throws MXException, RemoteException
    {
        super(msi);
    }

    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPPhone(mboset);
    }
}
