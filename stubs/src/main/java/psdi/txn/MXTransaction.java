// Stand-in for the host framework's MXTransaction: the sets saved together. The stand-in saves each set
// as it is saved; the transaction saves the sets it holds.
package psdi.txn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MXTransaction
{
    private static long ids;
    private final long id;
    private final List<MboSetRemote> sets = new ArrayList<>();
    private final java.util.Map<String, Object> properties = new java.util.HashMap<>();

    public MXTransaction()
    {
        synchronized (MXTransaction.class)
        {
            id = ++ids;
        }
    }

    public Object getID()
    {
        return id;
    }

    public void add(MboSetRemote set)
    {
        if (!sets.contains(set))
            sets.add(set);
    }

    public void save() throws MXException, RemoteException
    {
        for (MboSetRemote s : new ArrayList<>(sets))
            s.save();
    }

    public void commit() throws MXException, RemoteException
    {
        save();
    }

    public void rollback() throws MXException, RemoteException
    {
        for (MboSetRemote s : new ArrayList<>(sets))
            s.reset();
    }

    /** a property that the records saved in the transaction may read */
    public void put(String name, Object value)
    {
        properties.put(name, value);
    }

    public void put(String name, boolean value)
    {
        properties.put(name, value);
    }

    public boolean getBoolean(String name)
    {
        Object v = properties.get(name);
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
    }

    public Object get(String name)
    {
        return properties.get(name);
    }

    /** whether two transactions are one */
    public boolean validateTransaction(MXTransaction other)
    {
        return other == this;
    }
}
