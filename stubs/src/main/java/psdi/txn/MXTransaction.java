// Stand-in for the host framework's MXTransaction: the sets saved together. A set's save saves its
// transaction: the sets it holds, in the order they joined it (see MboSet.save).
package psdi.txn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.escalation.EscalationSet;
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

    /** a set joined to it, saved before the others */
    public void first(MboSetRemote set)
    {
        if (sets.remove(set))
            sets.add(0, set);
    }

    /** the sets saved in it that did not join it: the sets of the records it saves (a read-only plan's escalation set) */
    private final List<MboSetRemote> savedIn = new ArrayList<>();

    /** a set saved in the transaction's save */
    public void savedIn(MboSetRemote set)
    {
        if (!savedIn.contains(set))
            savedIn.add(set);
    }

    /** the sets joined to it */
    public List<MboSetRemote> sets()
    {
        return new ArrayList<>(sets);
    }

    private boolean saving;

    /** whether the transaction is saving its sets now */
    public boolean isSaving()
    {
        return saving;
    }

    /** saves each set, those that join while it saves too; the sets stay in the transaction until its commit, which saves
     *  them again (what changed since) */
    public void save() throws MXException, RemoteException
    {
        if (saving)
            return;
        saving = true;
        try
        {
            for (int i = 0; i < sets.size(); i++)
                sets.get(i).save();
        }
        finally
        {
            saving = false;
        }
    }

    /** what gives back the changes of the records that the save under way marked saved */
    private static final List<Runnable> undo = new ArrayList<>();

    /** a record marked saved (or a deleted one dropped from its set): how to give it back if the save is refused */
    public static void onRollback(Runnable action)
    {
        if (action != null)
            undo.add(action);
    }

    /** the transaction whose commit is under way */
    private static MXTransaction committing;

    /** saves the sets, all or nothing: a refused save writes none of their records (a transaction committed while this one
     *  saves is part of it: refused, this one saves its sets first at its next commit, as they were saved); committed, the
     *  transaction is over: the next starts with no sets, and each set saved fires its events after the commit (an
     *  escalation set runs the task posted to it) */
    public void commit() throws MXException, RemoteException
    {
        if (saving)
            return;
        try
        {
            java.sql.Connection c = psdi.server.MXServer.getMXServer().getDBManager().getSystemConnection();
            boolean outer = c.getAutoCommit();
            c.setAutoCommit(false);
            if (outer)
            {
                undo.clear();
                committing = this;
            }
            try
            {
                save();
            }
            catch (MXException | RemoteException | RuntimeException | Error e)
            {
                savedIn.clear();
                if (outer)
                {
                    c.rollback();
                    for (int i = undo.size() - 1; i >= 0; i--) // the records it marked saved hold their changes again
                        undo.get(i).run();
                }
                throw e;
            }
            finally
            {
                if (outer)
                {
                    undo.clear();
                    committing = null;
                    c.setAutoCommit(true); // commits what was saved
                }
            }
        }
        catch (java.sql.SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
        List<MboSetRemote> saved = new ArrayList<>(sets);
        sets.clear();
        MXTransaction o = committing;
        if (o != null && o != this)
            onRollback(() -> o.sets.addAll(0, saved));
        List<MboSetRemote> fired = new ArrayList<>(saved);
        for (MboSetRemote s : savedIn)
            if (!fired.contains(s))
                fired.add(s);
        savedIn.clear();
        for (MboSetRemote s : fired)
            if (s instanceof EscalationSet)
                ((EscalationSet) s).fireEventsAfterDBCommit(this);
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
