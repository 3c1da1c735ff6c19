// Stand-in for the host's host framework (CommLogSet): the set of the communications (COMMLOG); its records are
// communications (CommLog).
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CommLogSet extends MboSet
{
    public CommLogSet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CommLog(ms);
    }
}
