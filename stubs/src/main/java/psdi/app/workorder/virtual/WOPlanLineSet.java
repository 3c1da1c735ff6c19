// Stand-in for the host framework's plan line sets of a work order (the sets that list a work order's plan or
// actual lines under a relationship of their own): the members that the service provider's fee charge sets and
// the licence plan sets inherit, written from those callers. Made by the work order with its owner, then given
// the relationship name and where clause; its records are those of the relationship's object.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WOPlanLineSet extends MboSet
{
    /** the set's name and the relationship from each work order to its lines */
    protected String name;
    protected String relationship;
    /** the owner and the work orders below it at every level, and the next of them to read lines from */
    protected MboSetRemote woHierarchy;
    protected int cur;
    /** set by a new sort: the lines read must be ordered again */
    protected boolean compareOrderBy;
    protected Criteria orderby = new Criteria();
    private boolean closed;

    public WOPlanLineSet(MboRemote owner) throws RemoteException
    {
        super(((Mbo) owner).getMboServer());
    }

    public void setOwner(MboRemote owner) throws MXException, RemoteException
    {
        super.setOwner(owner);
        woHierarchy = owner.getMboSet("$WOHIERARCHY", owner.getName(),
                "siteid = :siteid and wonum in (select wonum from woancestor where ancestor = :wonum and siteid = :siteid)"); // every level below it (WOANCESTOR)
    }

    /** the relationship of the owner that made this set names the object of its records */
    public void setRelationName(String relationName)
    {
        super.setRelationName(relationName);
        try
        {
            MboRemote owner = getOwner();
            RelationInfo ri = owner.getThisMboSet().getMboSetInfo().getRelationInfo(relationName);
            setupSet(MXServer.getMXServer().getRegistry().getObject(ri.getDest()), owner.getUserInfo());
        }
        catch (RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** a line is a record of the relationship's object, as that object's own set makes it */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        try
        {
            MboSetRemote own = MXServer.getMXServer().getMboSet(getName(), getUserInfo());
            java.lang.reflect.Method m = MboSet.class.getDeclaredMethod("getMboInstance", MboSet.class);
            m.setAccessible(true);
            return (Mbo) m.invoke(own, ms);
        }
        catch (ReflectiveOperationException e)
        {
            return super.getMboInstance(ms);
        }
    }

    /** the owner's relationship set of its lines (a work order's TLOAMWPLICENSE), where its object has that relationship */
    private MboSetRemote ownLines() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        return owner == null || relationship == null || owner.getThisMboSet().getMboSetInfo().getRelationInfo(relationship) == null
                ? null : owner.getMboSet(relationship);
    }

    /** the lines its relationship selects, each the record of the owner's relationship set (a line's set is the work order's
     * own, as the lines of the work orders below it are in the sets that read them work order by work order) */
    public void fetchMbos(int maxCount) throws MXException, RemoteException
    {
        super.fetchMbos(maxCount);
        MboSetRemote lines = ownLines();
        for (int i = 0; lines != null && i < mboVec.size(); i++)
        {
            MboRemote own = lines.getMboForUniqueId(((Mbo) mboVec.get(i)).getUniqueIDValue());
            if (own != null)
                mboVec.set(i, own);
        }
    }

    /** its lines are those fetchMbos reads (of the work orders below the owner too): counted as read */
    public int count() throws MXException, RemoteException
    {
        return rows().size();
    }

    /** a new line is added to the owner's relationship set, and listed here */
    public MboRemote addAtIndex(long access, int index) throws MXException, RemoteException
    {
        MboSetRemote lines = ownLines();
        if (lines == null)
            return super.addAtIndex(access, index);
        MboRemote line = lines.add(access);
        index = Math.max(0, Math.min(index, count()));
        addMbo((Mbo) line, index);
        moveTo(index);
        return line;
    }

    public void setOrderBy(String orderBy)
    {
        super.setOrderBy(orderBy);
        orderby = new Criteria(orderBy);
        compareOrderBy = true;
    }

    /** the set's query by example, applied to lines read another way than by the set's query */
    public Criteria getFilter()
    {
        return new Criteria(getQbe());
    }

    public boolean isClosed()
    {
        return closed;
    }

    public void close() throws MXException, RemoteException
    {
        super.close();
        closed = true;
    }

    public void reset() throws MXException, RemoteException
    {
        super.reset();
        cur = 0;
        closed = false;
    }

    /** after a plan line has moved to the target work order */
    protected void finishPlanMove(MboRemote target, MboRemote moved) throws MXException, RemoteException
    {
    }

    /** an order by clause (attribute [asc|desc], ...) or a query by example ({attribute, value}, % any text) */
    public static class Criteria
    {
        private final List<String[]> terms = new ArrayList<>();

        Criteria()
        {
        }

        Criteria(String orderBy)
        {
            for (String t : orderBy == null ? new String[0] : orderBy.trim().split("\\s*,\\s*"))
                if (!t.isEmpty())
                    terms.add(t.split("\\s+"));
        }

        Criteria(String[][] qbe)
        {
            for (String[] q : qbe)
                terms.add(q);
        }

        public boolean isEmpty()
        {
            return terms.isEmpty();
        }

        public boolean satisfy(MboRemote mbo) throws MXException, RemoteException
        {
            for (String[] q : terms)
            {
                String pattern = "\\Q" + q[1].toUpperCase().replace("%", "\\E.*\\Q") + "\\E";
                if (!mbo.getString(q[0]).toUpperCase().matches(pattern))
                    return false;
            }
            return true;
        }

        public List orderMboList(List mbos) throws MXException, RemoteException
        {
            Vector<MboRemote> res = new Vector<>(mbos);
            for (int i = terms.size() - 1; i >= 0; i--)
            {
                int sign = terms.get(i).length > 1 && terms.get(i)[1].equalsIgnoreCase("desc") ? -1 : 1;
                Map<MboRemote, String> keys = new IdentityHashMap<>();
                for (MboRemote m : res)
                    keys.put(m, m.getString(terms.get(i)[0]));
                res.sort((a, b) -> sign * compare(keys.get(a), keys.get(b)));
            }
            return res;
        }

        private static int compare(String a, String b)
        {
            try
            {
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            }
            catch (NumberFormatException e)
            {
                return a.compareToIgnoreCase(b);
            }
        }
    }
}
