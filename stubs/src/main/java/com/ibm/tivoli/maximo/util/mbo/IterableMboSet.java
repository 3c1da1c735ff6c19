// Stand-in for the host's outside server or library (IterableMboSet): written from the callers in the program.
// The records of a set for a for-each loop, read one by one through getMbo(i).
package com.ibm.tivoli.maximo.util.mbo;

import java.util.Iterator;
import java.util.NoSuchElementException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class IterableMboSet implements Iterable<MboRemote>
{
    private final MboSetRemote set;

    public IterableMboSet(MboSetRemote set) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.set = set;
    }

    /** a failure of the set while reading is thrown as an IllegalStateException */
    public Iterator<MboRemote> iterator()
    {
        return new Iterator<MboRemote>()
        {
            private int index;

            public boolean hasNext()
            {
                return next(false) != null;
            }

            public MboRemote next()
            {
                MboRemote m = next(true);
                if (m == null)
                    throw new NoSuchElementException();
                return m;
            }

            private MboRemote next(boolean move)
            {
                try
                {
                    MboRemote m = set.getMbo(index);
                    if (move && m != null)
                        index++;
                    return m;
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        };
    }
}
