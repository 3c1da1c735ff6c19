// Stand-in for the host framework's MboSetEnumeration: walks the records of a set.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import psdi.util.MXException;

public class MboSetEnumeration implements Enumeration<MboRemote>
{
    private final MboSetRemote set;
    private int next;

    public MboSetEnumeration(MboSetRemote set)
    {
        this.set = set;
    }

    public boolean hasMoreElements()
    {
        try
        {
            return set.getMbo(next) != null;
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public MboRemote nextMbo()
    {
        try
        {
            MboRemote m = set.getMbo(next);
            if (m != null) // past the last record: null, which the callers' loops stop at
                next++;
            return m;
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public MboRemote nextElement()
    {
        MboRemote m = nextMbo();
        if (m == null)
            throw new NoSuchElementException();
        return m;
    }
}
