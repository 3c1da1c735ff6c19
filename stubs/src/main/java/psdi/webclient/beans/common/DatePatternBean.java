// Stand-in for the host framework's DatePatternBean: the bean of the date pattern dialog. Its records are the
// date selector's, which live in memory only: the dialog opens on a new one.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class DatePatternBean extends psdi.webclient.system.beans.DataBean
{
    protected void initialize() throws MXException, RemoteException
    {
        MboSetRemote s = getMboSet();
        if (s instanceof NonPersistentMboSetRemote && s.isEmpty())
            ((NonPersistentMboSetRemote) s).setup();
    }
}
