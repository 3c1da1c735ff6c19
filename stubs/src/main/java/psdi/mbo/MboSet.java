// Stand-in for the host framework's MboSet: the records of one object that the relationship of its owner,
// its where clause and its QBE select, in its order. It loads them from the database when first read,
// making each record through getMboInstance(), adds, deletes and saves them.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventTopicTree;
import psdi.txn.MXTransaction;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MboSet implements MboSetRemote, MboConstants
{
    private final MboServerInterface server;
    private MboSetInfo info;
    private UserInfo user;
    private Mbo owner;
    private String relationName;
    private String relationship = "";
    private String where = "";
    private String appWhere = "";
    /** the user's where clause, kept beside the program's and taken with it (a survey's requests narrowed to the linked one) */
    private String userWhere = "";
    private String orderBy;
    private final Map<String, String> qbe = new LinkedHashMap<>();
    private boolean qbeExact;
    private boolean qbeCaseInsensitive;
    private boolean qbeCaseSensitive;
    private String app;
    /** a related set a screen's bean shows (shownOnScreen) */
    private boolean shown;
    /** the rows of such a set the user's HIDDEN row restrictions hide from the screen, kept after its other rows (hideFromScreen) */
    private final java.util.Set<Object> hidden = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private long flags;
    private boolean loaded;
    /** saved since its records were read; and given another where clause since (setWhere) */
    private boolean saved, reread;
    /** the rows a set not loaded yet held when first counted, kept until it is loaded or reset (null: not counted) */
    private Integer counted;
    /** the current record (none: null), at whatever index rows read, added or taken out before it leave it */
    private Object current;
    private MXTransaction txn;
    private final List<MXException> warnings = new ArrayList<>();
    private final List<MboSetListener> listeners = new ArrayList<>();
    private String eSigTransactionId;
    /** the records of the set, as loaded and added */
    protected Vector mboVec = new Vector();

    public MboSet(MboServerInterface ms)
    {
        this.server = ms;
    }

    /** called by MXServer once the set is made */
    public void setupSet(MboSetInfo info, UserInfo user)
    {
        this.info = info;
        this.user = user;
    }

    public void init() throws MXException, RemoteException
    {
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Mbo(ms);
    }

    // ------------------------------------------------------------------ what the set is

    public String getName() throws RemoteException
    {
        return info.getName();
    }

    public MboSetInfo getMboSetInfo()
    {
        return info;
    }

    public boolean isBasedOn(String objectName)
    {
        return objectName != null && (objectName.equalsIgnoreCase(info.getName()) || objectName.equalsIgnoreCase(info.getTable()));
    }

    public UserInfo getUserInfo() throws RemoteException
    {
        return user;
    }

    public String getUserName()
    {
        return user.getUserName();
    }

    public MboServerInterface getMboServer()
    {
        return server;
    }

    public ProfileRemote getProfile() throws MXException, RemoteException
    {
        return server.getProfile(user);
    }

    public MboRemote getOwner()
    {
        return owner;
    }

    /** the record that owns the set: the set is saved with it; a set owned already stays in the transaction it is in */
    public void setOwner(MboRemote owner) throws MXException, RemoteException
    {
        if (txn == null && this.owner != null && owner != null)
            setMXTransaction(getMXTransaction());
        this.owner = (Mbo) owner;
        if (owner != null && !this.owner.getOwnedSets().contains(this))
            this.owner.getOwnedSets().add(this);
    }

    /** the set's application, else its owner's set's, once each (a task's parent change, PARENT, can own the set of that task: a cycle) */
    public String getApp()
    {
        java.util.Set<MboSet> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (MboSet s = this; s != null && seen.add(s); s = s.owner == null ? null : (MboSet) s.owner.getThisMboSet())
            if (s.app != null)
                return s.app;
        return null;
    }

    public void setApp(String app)
    {
        this.app = app;
    }

    public String getParentApp()
    {
        return owner != null ? ((MboSet) owner.getThisMboSet()).getApp() : app;
    }

    /** the transaction given to the set, else its owner's, else its own, which it joins (again after a save ended it); an owner
     *  in the set itself, or in a set it owns (a list's record made the owner of its own set), ends the search there */
    public MXTransaction getMXTransaction()
    {
        MboSet s = this;
        java.util.Set<MboSet> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        while (s.txn == null && s.owner != null && seen.add(s) && !seen.contains(s.owner.getThisMboSetInternal()))
            s = s.owner.getThisMboSetInternal();
        if (s.txn == null)
            s.txn = new MXTransaction();
        s.txn.add(s);
        return s.txn;
    }

    public void setMXTransaction(MXTransaction txn) throws RemoteException
    {
        this.txn = txn;
        txn.add(this);
    }

    public Locale getClientLocale()
    {
        return user.getLocale();
    }

    public TimeZone getClientTimeZone()
    {
        return user.getTimeZone();
    }

    public MboValueInfoStatic getMboValueInfoStatic(String attribute)
    {
        MboValueInfo vi = info.getMboValueInfo(attribute);
        return vi == null ? null : new MboValueInfoStatic(vi);
    }

    public void setFlag(long flag, boolean on)
    {
        flags = on ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    // ------------------------------------------------------------------ selection

    public String getRelationName()
    {
        return relationName;
    }

    public void setRelationName(String name)
    {
        relationName = name;
    }

    public String getRelationship()
    {
        return relationship;
    }

    public void setRelationship(String where)
    {
        relationship = where == null ? "" : where;
    }

    public String getWhere()
    {
        return where;
    }

    /** the clause its next read takes: a set saved since its records were read reads them again under another clause (a set
     *  saved, given each team's clause in turn, ManageUserHelper.getRemoteMboSet); one not saved keeps them until its reset */
    public void setWhere(String where)
    {
        where = where == null ? "" : where;
        reread |= saved && !where.equals(this.where);
        this.where = where;
    }

    /** the application's own condition, taken with the where clause */
    public void setAppWhere(String where)
    {
        appWhere = where == null ? "" : where;
    }

    public void setUserWhere(String where)
    {
        userWhere = where == null ? "" : where;
    }

    public void setUserWhereAfterParse(String where)
    {
        setUserWhere(where);
    }

    public String getOrderBy()
    {
        return orderBy;
    }

    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    /** QBE: a value, or a value with a leading =, !=, <, >, <= or >=; a % anywhere makes it a LIKE, double quotes around it an exact match */
    public void setQbe(String attribute, String value) throws MXException, RemoteException
    {
        if (value == null || value.isEmpty())
            qbe.remove(attribute.toUpperCase());
        else
            qbe.put(attribute.toUpperCase(), value);
    }

    public void setQbe(String[] attributes, String[] values) throws MXException, RemoteException
    {
        for (int i = 0; i < attributes.length; i++)
            setQbe(attributes[i], values[i]);
    }

    public void setWhereQbe(String attribute, String value, String whereClause) throws MXException, RemoteException
    {
        setQbe(attribute, value);
        setWhere(whereClause);
    }

    public void setQbeExactMatch(boolean exact)
    {
        qbeExact = exact;
    }

    public void setQbeCaseSensitive(boolean on)
    {
        qbeCaseInsensitive = !on;
        qbeCaseSensitive = on;
    }

    public void resetQbe()
    {
        qbe.clear();
    }

    public boolean hasQbe()
    {
        return !qbe.isEmpty();
    }

    /** the QBE values, each as {attribute, value} */
    public String[][] getQbe()
    {
        String[][] res = new String[qbe.size()][];
        int i = 0;
        for (Map.Entry<String, String> e : qbe.entrySet())
            res[i++] = new String[] {e.getKey(), e.getValue()};
        return res;
    }

    public String getQbe(String attribute)
    {
        String v = qbe.get(attribute.toUpperCase());
        return v == null ? "" : v;
    }

    public String[] getQbe(String[] attributes)
    {
        String[] res = new String[attributes.length];
        for (int i = 0; i < attributes.length; i++)
            res[i] = getQbe(attributes[i]);
        return res;
    }

    private String qbeWhere()
    {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : qbe.entrySet())
        {
            // an attribute through a relationship (REL.ATTR): a record of the relationship has that value
            String col = e.getKey();
            MboSetInfo of = info;
            RelationInfo ri = col.contains(".") ? info.getRelationInfo(col.substring(0, col.indexOf('.'))) : null;
            if (ri != null)
            {
                col = col.substring(col.indexOf('.') + 1);
                of = MXServer.server().getRegistry().getObject(ri.getDest());
            }
            MboValueInfo vi = of.getMboValueInfo(col);
            if (vi != null && !vi.isPersistent())
                continue; // a non-persistent attribute's value is the screen's to read, no column of the query
            if (b.length() > 0)
                b.append(" and ");
            if (ri != null)
                b.append("exists (select 1 from ").append(of.getTable()).append(" where (")
                        .append(outerWhere(ri.getSqlExpr())).append(") and ").append(of.view == null && of.where != null ? "(" + of.where + ") and " : "");
            // values separated by commas (outside double quotes) are alternatives
            String[] alternatives = e.getValue().split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            b.append(alternatives.length > 1 ? "(" : "");
            for (int i = 0; i < alternatives.length; i++)
                b.append(i > 0 ? " or " : "").append(qbeCondition(col, vi, alternatives[i].trim()));
            b.append(alternatives.length > 1 ? ")" : "").append(ri != null ? ")" : "");
        }
        return b.toString();
    }

    private String qbeCondition(String col, MboValueInfo vi, String v)
    {
        StringBuilder b = new StringBuilder();
        String op = "=";
        boolean typed = false; // an operator typed: "=VALUE" matches the whole value, not a part of it
        for (String o : new String[] {"!=", "<=", ">=", "=", "<", ">"})
        {
            if (v.startsWith(o))
            {
                op = o;
                typed = true;
                v = v.substring(o.length()).trim();
                break;
            }
        }
        // in double quotes, or in single ones as the translator quotes a domain's values (toExternalList): an exact match
        boolean quoted = v.length() > 1 && (v.startsWith("\"") && v.endsWith("\"") || v.startsWith("'") && v.endsWith("'"));
        if (quoted)
            v = v.substring(1, v.length() - 1);
        // a yes or no value (Y, N) is kept as 1 or 0
        boolean yorn = vi != null && vi.isBoolean();
        if (yorn)
            v = v.equalsIgnoreCase("Y") || v.equals("1") ? "1" : "0";
        String lit = vi != null && (vi.isNumeric() || yorn) ? v : "'" + v.replace("'", "''") + "'";
        if (op.equals("=") && !yorn && !quoted && (v.contains("%") || (!qbeExact && !typed && vi != null && !vi.isNumeric() && !vi.isDate())))
            b.append(qbeCaseSensitive ? col + " like " : "upper(" + col + ") like upper(").append(v.contains("%") ? lit : "'%" + v.replace("'", "''") + "%'").append(qbeCaseSensitive ? "" : ")");
        else if (op.equals("=") && qbeCaseInsensitive && !yorn && vi != null && !vi.isNumeric() && !vi.isDate())
            b.append("upper(").append(col).append(") = upper(").append(lit).append(")");
        else
            b.append(col).append(' ').append(op.equals("!=") ? "<>" : op).append(' ').append(lit);
        return b.toString();
    }

    /** a relationship's where clause inside this set's query: its :ATTR of this object are this table's columns */
    private String outerWhere(String where)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(":(\\w+)").matcher(where);
        StringBuffer b = new StringBuffer();
        while (m.find())
            m.appendReplacement(b, info.getMboValueInfo(m.group(1)) != null || info.isAsUniqueId(m.group(1)) ? info.getName() + "." + m.group(1) : ":$1");
        m.appendTail(b);
        SqlFormat f = new SqlFormat(user, b.toString());
        f.setIgnoreUnresolved(true);
        return f.format();
    }

    /** what the set's class adds to its where clause (none) */
    public String appendToWhere() throws MXException, RemoteException
    {
        return "";
    }

    /** a where clause's own order at its end, as the host takes it (a relationship's or a set's "… order by changedate desc") */
    private static final java.util.regex.Pattern WHERE_ORDER = java.util.regex.Pattern.compile("(?i)\\s+order\\s+by\\s+([\\w\\s.,]+)$");

    /** the complete where clause the set selects its records by: its own (givenWhere), its object's rows of a table it shares
     * with others and the user's data restrictions of a condition of SQL (rowRestrictions), as its query takes them; a set
     * of all its table's rows selects them by 1=1 */
    public String getCompleteWhere()
    {
        try
        {
            String w = selectWhere(false, rowRestrictions());
            return w.isEmpty() ? "1=1" : w;
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** the given where clause with its object's rows of a shared table and the restrictions of a condition of SQL; asTable:
     * asked of the object's row of its table (the query's), whose name the object's own stands for */
    private String selectWhere(boolean asTable, List<String[]> restrictions)
    {
        return selectWhere(givenWhere(), asTable, restrictions);
    }

    private String selectWhere(String w, boolean asTable, List<String[]> restrictions)
    {
        // an object kept in another object's table reads its own rows only
        if (info.view == null && info.where != null)
            w = w.isEmpty() ? info.where : "(" + info.where + ") and " + w;
        // and by its table's name, as the host's query names it (solution.solutionid of PLUSPSOLUTION): the where is asked of its row there
        String t = info.getTable(), id = info.getUniqueIDName();
        if (asTable && !t.equals(info.getName()) && !w.isEmpty())
            w = "exists (select 1 from " + t + " where " + t + "." + id + " = " + info.getName() + "." + id + " and (" + w + "))";
        for (String[] r : restrictions)
            if (!"CLASS".equals(r[1]))
                w = (w.isEmpty() ? "" : "(" + w + ") and ") + (r[2] == null ? "1=0" : "(" + r[2] + ")" + ("HIDDEN".equals(r[0]) ? " is not true" : "")); // a HIDDEN one hides the rows it holds for, not those it is unknown (NULL) for
        return w;
    }

    /** the relationship, the application's condition, the where clause and the user's (their :yes, :no and user variables put in), the qbe and what the set's class adds (appendToWhere) */
    private String givenWhere()
    {
        StringBuilder b = new StringBuilder();
        String[] given = {where, userWhere};
        for (int i = 0; i < given.length; i++)
            if (given[i].indexOf(':') >= 0)
            {
                SqlFormat f = new SqlFormat(user, given[i]);
                f.setIgnoreUnresolved(true);
                given[i] = f.format();
            }
        String more;
        try
        {
            more = appendToWhere();
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
        for (String w : new String[] {relationship, appWhere, given[0], given[1], qbeWhere(), more})
        {
            if (w == null || w.trim().isEmpty())
                continue;
            if (b.length() > 0)
                b.append(" and ");
            b.append('(').append(WHERE_ORDER.matcher(w).replaceFirst("")).append(')');
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ loading

    /** the records of the set, loaded from the database on first use */
    @SuppressWarnings("unchecked")
    protected List<Mbo> rows() throws MXException, RemoteException
    {
        if (reread && !toBeSaved())
            reset();
        if (!loaded)
        {
            loaded = true;
            loadedWhere = where;
            fetchMbos(Integer.MAX_VALUE);
            loaded = true; // a field class of a record read that reset the set (FldGetHostnameFromCI) leaves it the records read
            if (shown)
                hideFromScreen();
        }
        return mboVec;
    }

    /** the set's order: setOrderBy's, else the where clause's own, the user's, else the relationship's */
    private String order()
    {
        String order = orderBy;
        for (String o : new String[] {where, userWhere, relationship})
        {
            java.util.regex.Matcher m = WHERE_ORDER.matcher(o);
            if ((order == null || order.trim().isEmpty()) && m.find())
                order = m.group(1);
        }
        return order == null ? "" : order.trim();
    }

    /** its records in the set's order, as the database gives them again (a team's members by their sequence, so a member added
     *  and saved is counted in its place by the next one's number: PMRDPModifyTeamAction.addUserInGroups) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void inOrder()
    {
        java.util.Comparator<Object> order = null;
        for (String column : order().split(","))
        {
            String[] words = column.trim().split("\\s+");
            if (words[0].isEmpty())
                return;
            String attribute = words[0].substring(words[0].lastIndexOf('.') + 1);
            java.util.Comparator<Object> by = java.util.Comparator.comparing(m -> {
                try
                {
                    return (Comparable) ((Mbo) m).getMboValue(attribute).getObject();
                }
                catch (MXException | RuntimeException e) // no attribute of the object: its place kept
                {
                    return null;
                }
            }, java.util.Comparator.nullsFirst(java.util.Comparator.naturalOrder()));
            by = words.length > 1 && words[1].equalsIgnoreCase("desc") ? by.reversed() : by;
            order = order == null ? by : order.thenComparing(by);
        }
        mboVec.sort(order);
        hiddenLast();
    }

    /** reads the records into mboVec: the host reads them page by page, the stand-in all at once */
    public void fetchMbos(int maxCount) throws MXException, RemoteException
    {
        if (persistent())
            mboVec.addAll(0, query(true));
    }

    /** the rows the database holds for the set, each made by getMboInstance() and, if init, its init() run */
    private List<Mbo> query(boolean init) throws MXException, RemoteException
    {
        return query(init, null, rowRestrictions());
    }

    /** given: a where clause read in place of the set's own; restrictions: the user's row restrictions it is read under */
    private List<Mbo> query(boolean init, String given, List<String[]> restrictions) throws MXException, RemoteException
    {
        // an object kept in another object's table is known by its own name there (its table aliased)
        String sql = "select * from " + info.getTable() + (info.getTable().equals(info.getName()) ? "" : " " + info.getName());
        String w = given == null ? selectWhere(true, restrictions) : selectWhere(given, true, restrictions);
        // always a where: ORDER is no keyword of the database (DBManager), so "T order by" would read ORDER as T's alias
        sql += " where " + (w.isEmpty() ? "1=1" : w);
        String order = order();
        if (!order.isEmpty())
            sql += " order by " + order;
        List<Mbo> res = new ArrayList<>();
        List<Map<String, Object>> data = new ArrayList<>();
        try (PreparedStatement st = connection().prepareStatement(sql); ResultSet rs = st.executeQuery())
        {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next())
            {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                data.add(row);
            }
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {sql}, e);
        }
        for (Map<String, Object> row : data)
        {
            Mbo m = getMboInstance(this);
            m.setupValues(row, false);
            boolean shown = true;
            for (String[] r : restrictions)
                if ("CLASS".equals(r[1]))
                    shown &= "HIDDEN".equals(r[0]) != classCondition(r[2]).evaluateCondition(m, null);
            if (!shown)
                continue;
            m.reading = true; // what its init() sets as it is read is no change of it (Mbo.changed)
            if (init)
                m.init();
            m.reading = false;
            res.add(m);
        }
        return res;
    }

    /** the user's data restrictions of this object's rows (SECURITYRESTRICT of the user's groups, TYPE ROW, of the set's
     * application or of none, read by DataRestrictionCache.restrictions) as {RESTRICTION, the condition's TYPE, its
     * EXPRESSION or CLASSNAME}: a HIDDEN one hides the rows its condition (CONDITION) holds for, all rows where it has
     * none; a QUALIFIED one shows only the rows it holds for, of a class condition those its where clause (toWhereClause)
     * selects too; the system user has none; a record's related set none, as the code reads it for its own checks, cascades,
     * totals and fetches, which reach every row (PlusPFldIsGlobal's CHILDREN, CCICI's TARGETCI, TloamWOGrandTotalSet's CHILDREN;
     * CCIBaselineMember.ciExists finds a CI its user's own set leaves out): a screen's bean that shows it leaves out the rows
     * his HIDDEN ones hide (shownOnScreen) */
    private List<String[]> rowRestrictions() throws MXException, RemoteException
    {
        return getOwner() == null ? rowRestrictions(false) : new ArrayList<>();
    }

    /** a related set a screen's bean shows the user (DataBean): the rows his HIDDEN row restrictions hide are not shown
     * (hiddenOnScreen), as the shop's table of a catalog's offerings (PMSCSRVOF) leaves them out, PMSCFldCreateRestrictions
     * pairing each qualified restriction with a hidden one; the set holds them still, for the code's checks, cascades and
     * totals over the same relationship (a request's activities it is deleted with, an agreement's price schedules dated with it) */
    public void shownOnScreen() throws MXException, RemoteException
    {
        if (shown || getOwner() == null)
            return;
        shown = true;
        if (loaded)
            hideFromScreen();
    }

    /** the rows stored of a shown set that the user's HIDDEN row restrictions hide, as the database holds them (those its query
     * under them leaves out), put after the others; a row not stored yet is shown */
    private void hideFromScreen() throws MXException, RemoteException
    {
        hidden.clear();
        List<String[]> restrictions = rowRestrictions(true);
        if (restrictions.isEmpty() || !persistent())
            return;
        java.util.Set<Long> seen = new java.util.HashSet<>();
        for (Mbo m : query(false, null, restrictions))
            seen.add(m.getUniqueId());
        for (Object o : mboVec)
            if (!((Mbo) o).toBeAdded() && !seen.contains(((Mbo) o).getUniqueId()))
                hidden.add(o);
        hiddenLast();
    }

    @SuppressWarnings("unchecked")
    private void hiddenLast()
    {
        List<Object> last = new ArrayList<>();
        for (Object o : mboVec)
            if (hidden.contains(o))
                last.add(o);
        mboVec.removeIf(hidden::contains);
        mboVec.addAll(last);
    }

    /** whether the screen showing the set leaves that row out (shownOnScreen): the rows it shows come before it */
    public boolean hiddenOnScreen(MboRemote m)
    {
        return hidden.contains(m);
    }

    /** the rows the screen showing the set shows */
    public int countOnScreen() throws MXException, RemoteException
    {
        if (!shown)
            return count();
        int n = 0;
        for (Mbo m : rows())
            n += hidden.contains(m) ? 0 : 1;
        return n;
    }

    private List<String[]> rowRestrictions(boolean hiddenOnly) throws MXException, RemoteException
    {
        List<String[]> res = new ArrayList<>();
        for (String[] r : DataRestrictionCache.restrictions(this, "ROW", null))
            if (!r[0].isEmpty() && (r[3] != null || "HIDDEN".equals(r[2])) && (!hiddenOnly || "HIDDEN".equals(r[2])))
            {
                res.add(new String[] {r[2], r[3] == null ? "EXPRESSION" : r[3], r[4]});
                if ("CLASS".equals(r[3]) && "QUALIFIED".equals(r[2]))
                    res.add(new String[] {"QUALIFIED", "EXPRESSION", classCondition(r[4]).toWhereClause(null, this)});
            }
        return res;
    }

    /** whether the user's QUALIFIED row restrictions of the record's object let it through (Mbo.checkQualifiedRestriction, as
     * CCISelectCITemplateBean asks it of a related record): a query of the object narrowed by them finds it by its unique id */
    boolean qualifies(Mbo m) throws MXException, RemoteException
    {
        List<String[]> qualified = new ArrayList<>();
        for (String[] r : rowRestrictions(false))
            if ("QUALIFIED".equals(r[0]))
                qualified.add(r);
        SqlFormat byId = new SqlFormat(user, info.getUniqueIDName() + " = :1");
        byId.setLong(1, m.getUniqueId());
        return qualified.isEmpty() || !query(false, byId.format(), qualified).isEmpty();
    }

    static psdi.common.condition.CustomCondition classCondition(String className) throws MXException
    {
        try
        {
            return (psdi.common.condition.CustomCondition) Class.forName(className).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException x)
        {
            throw new MXSystemException("system", "nocondition", new Object[] {className}, x);
        }
    }

    private Connection connection() throws MXException
    {
        try
        {
            return MXServer.getMXServer().getDBManager().getSystemConnection();
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", e);
        }
    }

    long nextId() throws MXException
    {
        try
        {
            return MXServer.getMXServer().getDBManager().nextId();
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", e);
        }
    }

    /** whether the records are read from and written to the database */
    boolean persistent()
    {
        return info.isPersistent();
    }

    int indexOf(Mbo m)
    {
        return mboVec.indexOf(m);
    }

    /** the record at that index, the current one left where it is (a scan of the rows moves no record) */
    public MboRemote getMbo(int index) throws MXException, RemoteException
    {
        List<Mbo> r = rows();
        return index < 0 || index >= r.size() ? null : r.get(index);
    }

    public MboRemote getMbo()
    {
        return mboVec.contains(current) ? (MboRemote) current : null;
    }

    /** the record at that index, made the current one (none there: the current one stays) */
    public MboRemote moveTo(int index) throws MXException, RemoteException
    {
        MboRemote m = getMbo(index);
        if (m != null)
            current = m;
        return m;
    }

    public MboRemote moveFirst() throws MXException, RemoteException
    {
        return moveTo(0);
    }

    public MboRemote moveNext() throws MXException, RemoteException
    {
        return moveTo(getCurrentPosition() + 1);
    }

    public MboRemote movePrev() throws MXException, RemoteException
    {
        return moveTo(getCurrentPosition() - 1);
    }

    public MboRemote moveLast() throws MXException, RemoteException
    {
        return moveTo(rows().size() - 1);
    }

    public MboRemote fetchNext() throws MXException, RemoteException
    {
        return moveNext();
    }

    public int getCurrentPosition()
    {
        return mboVec.indexOf(current);
    }

    /** a set not loaded yet counts its rows without loading them (their init() runs when the set is read), once: as a
     *  loaded set, it keeps that count until it is read or reset (TopologyMbo.revalidateTopologyRelations) */
    public int count() throws MXException, RemoteException
    {
        if (!loaded && persistent() && counted == null)
            counted = query(false).size();
        return loaded || !persistent() ? rows().size() : counted + mboVec.size();
    }

    /** how 16: the rows as the set stands, those marked for delete left out; else all rows */
    public int count(int how) throws MXException, RemoteException
    {
        if ((how & 16) == 0)
            return count();
        int n = 0;
        for (Mbo m : rows())
            if (!m.toBeDeleted())
                n++;
        return n;
    }

    public int getSize()
    {
        return mboVec.size();
    }

    /** whether the set has no rows; one with rows where none is current yet makes its first current */
    public boolean isEmpty() throws MXException, RemoteException
    {
        if (getMbo() == null)
            moveTo(0);
        return rows().isEmpty();
    }

    /** a record of this object that belongs to no set's rows: for its metadata and methods */
    public MboRemote getZombie() throws MXException, RemoteException
    {
        Mbo m = getMboInstance(this);
        m.setupValues(null, true);
        return m;
    }

    /** the record of that unique id, made the current one; one that a set of no owner leaves out (a filtered application's
     *  new record) is read into it from the database */
    @SuppressWarnings("unchecked")
    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
    {
        for (Mbo m : rows())
            if (m.getUniqueId() == id)
                return moveTo(mboVec.indexOf(m));
        if (owner != null || !persistent())
            return null;
        SqlFormat byId = new SqlFormat(user, info.getUniqueIDName() + " = :1");
        byId.setLong(1, id);
        List<Mbo> read = query(true, byId.format(), rowRestrictions());
        if (read.isEmpty())
            return null;
        mboVec.add(read.get(0));
        return moveTo(mboVec.size() - 1);
    }

    /** the record whose key attributes hold these values */
    public MboRemote findKey(String key) throws MXException, RemoteException
    {
        for (Mbo m : rows())
        {
            String[] k = m.getKeyValue().getAsString();
            if (k.length > 0 && k[0].equalsIgnoreCase(key))
                return m;
        }
        return null;
    }

    public MboRemote findByIntegrationKey(String[] attributes, String[] values) throws MXException, RemoteException
    {
        outer:
        for (Mbo m : rows())
        {
            for (int i = 0; i < attributes.length; i++)
                if (!m.getString(attributes[i]).equalsIgnoreCase(values[i]))
                    continue outer;
            return m;
        }
        return null;
    }

    private final Map<String, MboSetRemote> shared = new HashMap<>();

    /** a set of another object that a where clause selects, owned by no record: one for the set's records (asked again, the
     *  same set, with the records it loaded), saved in the set's transaction */
    public MboSetRemote getSharedMboSet(String objectName, String whereClause) throws MXException, RemoteException
    {
        MboSetRemote s = shared.get(objectName.toUpperCase() + " " + whereClause);
        if (s == null)
        {
            s = server.getMboSet(objectName, user);
            s.setWhere(whereClause);
            s.setMXTransaction(getMXTransaction());
            shared.put(objectName.toUpperCase() + " " + whereClause, s);
        }
        return s;
    }

    public MboSetRemote getList(int row, String attribute) throws MXException, RemoteException
    {
        MboRemote m = getMbo(row);
        return m == null ? null : m.getList(attribute);
    }

    public String getString(String attribute) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m == null ? "" : m.getString(attribute);
    }

    public boolean getBoolean(String attribute) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m != null && m.getBoolean(attribute);
    }

    public double getDouble(String attribute) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m == null ? 0 : m.getDouble(attribute);
    }

    public int getInt(String attribute) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m == null ? 0 : m.getInt(attribute);
    }

    public Translate getTranslator() throws MXException, RemoteException
    {
        return MXServer.server().getMaximoDD().getTranslator();
    }

    public String getMessage(String group, String key) throws MXException, RemoteException
    {
        return group + "#" + key;
    }

    public String getMessage(String group, String key, Object[] params) throws MXException, RemoteException
    {
        return new MXApplicationException(group, key, params).getMessage();
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, String value, long access) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m != null)
            m.setValue(attribute, value, access);
    }

    public void setValue(String attribute, boolean value, long access) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m != null)
            m.setValue(attribute, value, access);
    }

    public void setValue(String attribute, double value, long access) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m != null)
            m.setValue(attribute, value, access);
    }

    public void setValue(String attribute, Date value, long access) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m != null)
            m.setValue(attribute, value, access);
    }

    public MboValueData getMboValueData(String attribute) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m == null ? null : m.getMboValueData(attribute);
    }

    public MboValueData[][] getMboValueData(int start, int rowCount, String[] attributes) throws MXException, RemoteException
    {
        List<MboValueData[]> res = new ArrayList<>();
        for (int i = start; i < start + rowCount && getMbo(i) != null; i++)
            res.add(getMbo(i).getMboValueData(attributes));
        return res.toArray(new MboValueData[0][]);
    }

    /** copies of the attributes' values of the records from start on, as many as asked, with whether each is to be deleted;
     *  a set not loaded yet reads them in its order without loading its records (their init() runs when the set is read) */
    public MboSetData getMboSetData(int start, int rowCount, String[] attributes) throws MXException, RemoteException
    {
        List<MboData> res = new ArrayList<>();
        List<Mbo> read = loaded || !persistent() ? null : query(false);
        for (int i = start; i < start + rowCount && (read != null ? i < read.size() : getMbo(i) != null); i++)
            res.add((read != null ? read.get(i) : getMbo(i)).getMboData(attributes));
        return new MboSetData(res);
    }

    public double sum(String attribute) throws MXException, RemoteException
    {
        double s = 0;
        for (Mbo m : rows())
            if (!m.toBeDeleted())
                s += m.getDouble(attribute);
        return s;
    }

    public int max(String attribute) throws MXException, RemoteException
    {
        Double best = null;
        for (Mbo m : rows())
            if (!m.toBeDeleted() && !m.isNull(attribute))
                best = best == null ? m.getDouble(attribute) : Math.max(best, m.getDouble(attribute));
        return best == null ? 0 : (int) Math.round(best);
    }

    public int min(String attribute) throws MXException, RemoteException
    {
        Double best = null;
        for (Mbo m : rows())
            if (!m.toBeDeleted() && !m.isNull(attribute))
                best = best == null ? m.getDouble(attribute) : Math.min(best, m.getDouble(attribute));
        return best == null ? 0 : (int) Math.round(best);
    }

    public Date latestDate(String attribute) throws MXException, RemoteException
    {
        Date best = null;
        for (Mbo m : rows())
        {
            Date d = m.getDate(attribute);
            if (d != null && !m.toBeDeleted() && (best == null || d.after(best)))
                best = d;
        }
        return best;
    }

    @SuppressWarnings("rawtypes")
    public Vector getSelection() throws MXException, RemoteException
    {
        Vector<MboRemote> res = new Vector<>();
        for (Mbo m : rows())
            if (m.isSelected())
                res.add(m);
        return res;
    }

    public void selectAll() throws MXException, RemoteException
    {
        for (Mbo m : rows())
            m.select();
    }

    public void unselectAll() throws MXException, RemoteException
    {
        for (Mbo m : rows())
            m.unselect();
    }

    // ------------------------------------------------------------------ changes

    public void canAdd() throws MXException
    {
    }

    public MboRemote add() throws MXException, RemoteException
    {
        return add(0L);
    }

    /** a new record, after the current one: first in a set where none is current yet */
    public MboRemote add(long access) throws MXException, RemoteException
    {
        rows();
        return addAtIndex(access, getCurrentPosition() + 1);
    }

    public MboRemote addAtEnd() throws MXException, RemoteException
    {
        return addAtEnd(0L);
    }

    public MboRemote addAtEnd(long access) throws MXException, RemoteException
    {
        return addAtIndex(access, rows().size());
    }

    /** a new record: made by getMboInstance(), given its defaults, then add(), setAppDefaultValue() and init() */
    @SuppressWarnings("unchecked")
    public MboRemote addAtIndex(long access, int index) throws MXException, RemoteException
    {
        if ((access & NOACCESSCHECK) == 0 && isFlagSet(NOADD))
            throw new MXAccessException("access", "noadd", new Object[] {getName()});
        canAdd();
        List<Mbo> r = rows();
        Mbo m = getMboInstance(this);
        m.setupValues(null, false);
        if (getMboSetInfo().isPersistent()) // its field classes made and set up with its defaults before it joins its set (one saves and resets the set: FldGetHostnameFromCI)
            m.shownOnPage();
        index = Math.max(0, Math.min(index, r.size() - (int) r.stream().filter(hidden::contains).count())); // before the rows hidden from the screen
        Object before = current;
        mboVec.add(index, m);
        current = m;
        try
        {
            giveKeys(m);
            m.add();
            m.setAppDefaultValue(); // the defaults of a new record of its application
            m.init();
        }
        catch (MXException | RuntimeException e) // a record whose add refuses it (a second status plan of an asset) is not added
        {
            mboVec.remove(m);
            current = before;
            throw e;
        }
        return m;
    }

    /** the relationship's where clause as written, whose :ATTRIBUTE are its owner's (Mbo.getMboSet) */
    String ownerWhere = "";

    /**
     * what a new record takes before its add(): the values that the relationship's where clause binds to its owner
     * (ATTRIBUTE = :OWNERATTRIBUTE) or names (ATTRIBUTE = 'VALUE': the owner table of a response plan's record, validated and with its action), then, where still empty, its site: the set's insert site, else its owner's, else,
     * for a record kept at a site (its SITEID required), the user's, and its organization: the set's insert organization,
     * else its site's, else its owner's, else, for a record kept at a site or organization (its ORGID required), the
     * user's; not the one key of a site or organization itself
     */
    private void giveKeys(Mbo m) throws MXException, RemoteException
    {
        for (String c : ownerConditions())
        {
            java.util.regex.Matcher k = BOUND.matcher(c);
            if (k.matches() && m.getValues().containsKey(k.group(1).toUpperCase()) && !info.isAsUniqueId(k.group(1))
                    && owner.getValues().containsKey(k.group(2).toUpperCase()) && !owner.getValues().get(k.group(2).toUpperCase()).isNull())
                m.getValues().get(k.group(1).toUpperCase()).set(owner.getValues().get(k.group(2).toUpperCase()).getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            java.util.regex.Matcher named = java.util.regex.Pattern.compile("\\s*(\\w+)\\s*=\\s*'([^']*)'\\s*").matcher(c);
            if (named.matches() && m.getValues().containsKey(named.group(1).toUpperCase())) // its field classes run as for a value typed; a key
                m.setValue(named.group(1), named.group(2), NOACCESSCHECK // is checked as the record is saved: a copy added to its source's set (a
                    | (java.util.Arrays.asList(info.getKeyAttributes()).contains(named.group(1).toUpperCase()) ? NOVALIDATION : 0)); // template duplicated) draws its own, generateAutoKey
        }
        String[] keys = info.getKeyAttributes();
        MboValue site = keys.length == 1 && keys[0].equals("SITEID") ? null : m.getValues().get("SITEID");
        MboValue org = keys.length == 1 && keys[0].equals("ORGID") ? null : m.getValues().get("ORGID");
        String ownerSite = owner != null && owner.getValues().containsKey("SITEID") ? owner.getValues().get("SITEID").getString() : "";
        String ownerOrg = owner != null && owner.getValues().containsKey("ORGID") ? owner.getValues().get("ORGID").getString() : "";
        if (site != null && site.isNull() && (site.isRequired() || insertSite != null || !ownerSite.isEmpty()))
            site.set(insertSite != null ? insertSite : !ownerSite.isEmpty() ? ownerSite : user.getInsertSite(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        String siteOrg = org == null || !org.isNull() || site == null || site.isNull() ? null : MXServer.getMXServer().getMaximoDD().getOrgId(site.getString());
        if (org != null && org.isNull() && (org.isRequired() || site != null && site.isRequired() || insertOrg != null || siteOrg != null || !ownerOrg.isEmpty()))
            org.set(insertOrg != null ? insertOrg : siteOrg != null ? siteOrg : !ownerOrg.isEmpty() ? ownerOrg : getProfile().getInsertOrg(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** the relationship's own conditions (not those of a select in it), none for a set of no owner */
    private String[] ownerConditions()
    {
        String w = WHERE_ORDER.matcher(ownerWhere).replaceFirst(""); // its order binds nothing
        for (String before = null; !w.equals(before); before = w)
            w = w.replaceAll("\\([^()]*\\)", "()");
        return owner == null ? new String[0] : w.split("(?i)\\s+and\\s+");
    }

    /** a condition that binds an attribute to its owner's: ATTRIBUTE = :OWNERATTRIBUTE */
    private static final java.util.regex.Pattern BOUND = java.util.regex.Pattern.compile("\\s*(\\w+)\\s*=\\s*:(\\w+)\\s*");

    /** the attributes of its records that the relationship's where clause binds to its owner (to the owner's attribute named, if one is) */
    java.util.Set<String> ownerBound(String... ownerAttribute)
    {
        java.util.Set<String> bound = new java.util.HashSet<>();
        for (String c : ownerConditions())
        {
            java.util.regex.Matcher k = BOUND.matcher(c);
            if (k.matches() && (ownerAttribute.length == 0 || k.group(2).equalsIgnoreCase(ownerAttribute[0])))
                bound.add(k.group(1).toUpperCase());
        }
        return bound;
    }

    @SuppressWarnings("unchecked")
    public void addMbo(Mbo mbo, int index) throws MXException, RemoteException
    {
        rows();
        mboVec.add(Math.max(0, Math.min(index, mboVec.size())), mbo);
    }

    public void deleteAll() throws MXException, RemoteException
    {
        deleteAll(0L);
    }

    public void deleteAll(long access) throws MXException, RemoteException
    {
        for (Mbo m : new ArrayList<>(rows()))
            m.delete(access);
    }

    public void undeleteAll() throws MXException, RemoteException
    {
        for (Mbo m : rows())
            m.undelete();
    }

    /** deletes the current record and takes it out of the set now */
    public void deleteAndRemove() throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m != null)
            deleteAndRemove(m);
    }

    public void deleteAndRemove(int index) throws MXException, RemoteException
    {
        MboRemote m = getMbo(index);
        if (m != null)
            deleteAndRemove(m);
    }

    public void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException
    {
        deleteAndRemove(mbo, 0L);
    }

    /** records deleted and taken out of the set (deleteAndRemove), not new: the set's save deletes them */
    private final List<Mbo> removedDeleted = new ArrayList<>();

    /** deletes the record and takes it out of the set, and out of its own set where it is listed here from another
     *  (a work order's plan lines shown, WOPlanLineSet), which deletes it as it is saved */
    public void deleteAndRemove(MboRemote mbo, long access) throws MXException, RemoteException
    {
        mbo.delete(access);
        MboSet own = (MboSet) ((Mbo) mbo).getThisMboSet();
        if ((mboVec.remove(mbo) | own.mboVec.remove(mbo)) && !((Mbo) mbo).isNew())
            own.removedDeleted.add((Mbo) mbo);
    }

    public void deleteAndRemoveAll() throws MXException, RemoteException
    {
        deleteAndRemoveAll(0L);
    }

    public void deleteAndRemoveAll(long access) throws MXException, RemoteException
    {
        for (Mbo m : new ArrayList<>(rows()))
            deleteAndRemove(m, access);
    }

    /** takes records out of the set without deleting them */
    public void remove() throws MXException, RemoteException
    {
        mboVec.remove(current);
    }

    public void remove(int index) throws MXException, RemoteException
    {
        if (index >= 0 && index < rows().size())
            mboVec.remove(index);
    }

    public void remove(MboRemote mbo) throws MXException, RemoteException
    {
        mboVec.remove(mbo);
    }

    public void copy(MboSetRemote target) throws MXException, RemoteException
    {
        for (Mbo m : rows())
            if (!m.toBeDeleted())
                m.copy(target);
    }

    /** a new record in this set for each selected record of source, with the source's attributes' values; one whose value is
     *  refused is not left */
    public void copy(MboSetRemote source, String[] sourceAttributes, String[] attributes) throws MXException, RemoteException
    {
        for (Object o : source.getSelection())
        {
            Object before = current;
            MboRemote n = add();
            try
            {
                n.copyValue((MboRemote) o, sourceAttributes, attributes, NOACCESSCHECK);
            }
            catch (MXException | RuntimeException e)
            {
                mboVec.remove(n);
                current = before;
                throw e;
            }
        }
    }

    public boolean toBeSaved() throws MXException, RemoteException
    {
        return toBeSaved(false);
    }

    /** the stand-in's: toBeSaved, where stored but for records changed in values stored nowhere alone (Mbo.shownOnly): what a save
     *  stores, for which the start keeps a screen shown again (WebClientSession.reopenApp) */
    public boolean toBeSaved(boolean stored) throws MXException, RemoteException
    {
        if (!removedDeleted.isEmpty())
            return true;
        for (Object o : mboVec)
        {
            Mbo m = (Mbo) o;
            if (m.toBeSaved() && !(stored && (m.shownOnly() || m.asRead)))
                return true;
            for (MboSetRemote r : m.getSetsSavedWith())
                if (r != this && (stored && r instanceof MboSet ? ((MboSet) r).toBeSaved(true) : r.toBeSaved()))
                    return true;
        }
        return false;
    }

    /** its records, made by the set itself as it is read (a set not kept, set up as its table shows it: a survey's preview rows), are
     *  no user's change until one is changed: toBeSaved(true) leaves them out */
    public void madeAsRead()
    {
        for (Object o : mboVec)
            ((Mbo) o).asRead = true;
    }

    public void reportModifiedMbo(MboRemote mbo) throws MXException, RemoteException
    {
        for (MboSetListener l : listeners)
            l.modifiedMbo(mbo);
    }

    public void addListener(MboSetListener l)
    {
        listeners.add(l);
    }

    public void removeListener(MboSetListener l)
    {
        listeners.remove(l);
    }

    public void addWarning(MXException e)
    {
        warnings.add(e);
    }

    public MXException[] getWarnings()
    {
        return warnings.toArray(new MXException[0]);
    }

    public boolean hasWarnings()
    {
        return !warnings.isEmpty();
    }

    /** the warnings shown: the screen that showed them takes them from the set */
    public void clearWarnings()
    {
        warnings.clear();
    }

    /** checks each record to be saved: its field classes' values, the required ones and, for a new record or new key values, its
     *  key; one whose related sets saved with it alone hold a change, its appValidate (a map manager's sites added) */
    public void validate() throws MXException, RemoteException
    {
        for (Object o : mboVec)
        {
            Mbo m = (Mbo) o;
            boolean related = false;
            for (MboSetRemote r : m.toBeSaved() ? new ArrayList<MboSetRemote>() : m.getSetsSavedWith())
                related |= r != this && (r instanceof MboSet ? ((MboSet) r).toBeSaved(true) : r.toBeSaved());
            if (related)
                m.appValidate();
            else if (m.toBeValidated())
            {
                m.validateDelayed();
                m.validate();
                MAXTableDomain.validateHeldUnsaved(m);
                m.appValidate();
                if (persistent() && (m.isNew() || m.isKeyModified()))
                    m.validateKeyUniqueness();
            }
        }
    }

    public void save() throws MXException, RemoteException
    {
        save(0L);
    }

    private boolean saving;

    /** saves and commits the set's transaction: the set of its top owner, each set joined to the transaction, then this set;
     *  a related set whose owners hold no change, in their records or their other sets (the PO lines the licence receipts'
     *  execute numbers before it saves its dialog's set), saves without its owners' sets, in a transaction of its own with the
     *  other sets joined to theirs (a swimlane's group taken out stores no swimlane marked for deletion: the dialog's OK does) */
    public void save(long access) throws MXException, RemoteException
    {
        MXTransaction t = getMXTransaction();
        if (!t.isSaving())
        {
            MboSet top = this;
            boolean alone = txn == null && owner != null;
            java.util.Set<MboSet> seen = new java.util.HashSet<>();
            for (; top.owner != null && seen.add(top); )
            {
                alone &= !top.owner.toBeSaved();
                for (MboSetRemote r : top.owner.getSetsSavedWith())
                    alone &= r == top || !r.toBeSaved();
                top = top.owner.getThisMboSetInternal();
            }
            seen.add(top);
            if (alone)
            {
                MXTransaction shared = t;
                t = txn = new MXTransaction();
                for (MboSetRemote joined : shared.sets())
                    if (!seen.contains(joined))
                        t.add(joined);
            }
            try
            {
                t.add(alone ? this : top);
                if (owner != null) // a related set stores first the sets it shares, as saving alone: its records' saves read theirs again (a licence the receipts add to: its contract line's licensed state)
                    for (MboSetRemote looked : this.shared.values())
                        t.first(looked);
                t.add(this);
                t.commit();
            }
            finally
            {
                if (alone)
                    txn = null;
            }
            if (persistent()) // its records as the database now holds them: the related sets they read are read afresh, its own in its order
            {
                for (Object o : mboVec)
                    ((Mbo) o).setsSaved();
                inOrder();
            }
            if (!alone && top != this && top.persistent()) // and those of its top owner's set, saved with it (a change's tasks read again
                for (Object o : top.mboVec)                 // for its conflicts, after the scheduler saved a set under the change),
                    ((Mbo) o).setsSaved(seen);              // but the set saved and its owners' sets, which its caller holds on
            saved = loaded;
            return;
        }
        if (isFlagSet(NOSAVE) || saving)
            return;
        saving = true;
        try
        {
            t.savedIn(this); // saved in the transaction, also as a set of a record saved in it: it fires its events after the commit
            saveRecords(access);
        }
        finally
        {
            saving = false;
        }
    }

    /** writes the added, changed and deleted records, then the sets they own */
    private void saveRecords(long access) throws MXException, RemoteException
    {
        mboVec.addAll(removedDeleted); // deleted as the others, and taken out again as they are written
        removedDeleted.clear();
        validate();
        EventTopicTree events = MXServer.getEventTopicTree();
        String topic = getName().toLowerCase();
        List<Mbo> written = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        writeRecords(written, kinds, changes, true);
        for (Object o : new ArrayList<Object>(mboVec))
            if (!(((Mbo) o).toBeDeleted() && ((Mbo) o).isNew())) // a new record deleted never was: it writes nothing it owns
            {
                // its sets, and those that their saves make (a work order's to-be-billed rows, which its fee's save adds), and again
                // one saved before that a later set's save changed (the bill line its fee's save flags), unless its save leaves it so;
                // then its status moves reach their listeners, which read it with its sets written, and the sets they change are saved
                List<MboSetRemote> done = new ArrayList<>(), unsaved = new ArrayList<>();
                for (boolean more = true, heard = !(o instanceof StatefulMbo) || ((Mbo) o).getThisMboSet() != this; more || !heard; )
                {
                    if (!more)
                    {
                        heard = true;
                        ((StatefulMbo) o).statusWritten();
                    }
                    more = false;
                    for (MboSetRemote r : ((Mbo) o).getSetsSavedWith())
                        if (!done.contains(r) || (!unsaved.contains(r) && r.toBeSaved()))
                        {
                            done.add(r);
                            r.save(access);
                            if (r.toBeSaved())
                                unsaved.add(r);
                            more = true;
                        }
                }
            }
        writeRecords(written, kinds, changes, false); // as the sets' saves changed them (a licence's save, its line's licensed state)
        for (int i = 0; i < written.size(); i++)
        {
            Mbo m = written.get(i);
            if (m.toBeDeleted())
                MXTransaction.onRollback(mboVec.remove(m) ? () -> mboVec.add(m) : null);
            else
                MXTransaction.onRollback(m.saved());
            events.fireCommitted(topic + "." + kinds.get(i), m);
            if (m instanceof StatefulMbo)
                ((StatefulMbo) m).statusCommitted();
        }
    }

    /** writes each record to be saved not yet written (first its save() run, its event fired), and again one written that changed since;
     *  a record of another set that this one lists (a work order's fee lines, PlusPShowActualFeeChargeSet) is its own set's to save, once */
    private void writeRecords(List<Mbo> written, List<String> kinds, List<Integer> changes, boolean first) throws MXException, RemoteException
    {
        for (Object o : new ArrayList<Object>(mboVec))
        {
            Mbo m = (Mbo) o;
            if (m.getThisMboSet() != this)
                continue;
            int at = written.indexOf(m);
            if (at >= 0 && m.changes != changes.get(at) && persistent())
                write(m, "update");
            if (at >= 0 && m instanceof StatefulMbo) // moved again as its sets were saved
                ((StatefulMbo) m).statusWritten();
            if (at >= 0 || !m.toBeSaved())
                continue;
            String kind = m.toBeDeleted() ? "delete" : m.isNew() ? "add" : "update";
            if (!(m.toBeDeleted() && m.isNew()))
            {
                if (first)
                    m.save();
                MXServer.getEventTopicTree().fire(getName().toLowerCase() + "." + kind, m);
            }
            if (persistent() && !(m.toBeDeleted() && m.isNew())) // a new record its save() deleted is not written
                write(m, m.toBeDeleted() ? "delete" : kind);
            if (m.copied && persistent() && kind.equals("add")) // a copy written: the rows its sets' saves store under its keys are its own
            {
                m.copied = false;
                MXTransaction.onRollback(() -> m.copied = true);
            }
            written.add(m);
            kinds.add(kind);
            changes.add(m.changes);
        }
    }

    private void write(Mbo m, String kind) throws MXException
    {
        String table = info.getTable();
        String id = info.getUniqueIDName();
        List<MboValue> cols = new ArrayList<>();
        for (MboValue v : m.getValues().values())
            if (v.getMboValueInfo().isPersistent() && !v.getName().equals(id) && (kind.equals("add") || v.isModified()))
                cols.add(v);
        String sql;
        if (kind.equals("delete"))
            sql = "delete from " + table + " where " + id + " = ?";
        else if (kind.equals("add"))
        {
            StringBuilder names = new StringBuilder(id);
            StringBuilder marks = new StringBuilder("?");
            for (MboValue v : cols)
            {
                names.append(", ").append(v.getName());
                marks.append(", ?");
            }
            sql = "insert into " + table + " (" + names + ") values (" + marks + ")";
        }
        else
        {
            if (cols.isEmpty())
                return;
            StringBuilder sets = new StringBuilder();
            for (MboValue v : cols)
                sets.append(sets.length() == 0 ? "" : ", ").append(v.getName()).append(" = ?");
            sql = "update " + table + " set " + sets + " where " + id + " = ?";
        }
        try (PreparedStatement st = connection().prepareStatement(sql))
        {
            int i = 1;
            if (kind.equals("add"))
                st.setLong(i++, m.getUniqueId());
            if (!kind.equals("delete"))
                for (MboValue v : cols)
                    st.setObject(i++, jdbcValue(v.getObject()));
            if (!kind.equals("add"))
                st.setLong(i, m.getUniqueId());
            st.executeUpdate();
            if (kind.equals("add"))
                MXServer.getMXServer().getDBManager().giveRowDefaults(table, id, m.getUniqueId());
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {sql}, e);
        }
    }

    /** a value as the database keeps it: an empty one is null */
    static Object jdbcValue(Object v)
    {
        if ("".equals(v))
            return null;
        if (v instanceof Date)
            return new Timestamp(((Date) v).getTime());
        if (v instanceof Boolean)
            return ((Boolean) v) ? 1 : 0;
        return v;
    }

    public void commit() throws MXException, RemoteException
    {
        save();
    }

    public void rollback() throws MXException, RemoteException
    {
        reset();
    }

    /** the where clause its records were read under (none read: null) */
    private String loadedWhere;

    /** its records were read under another where clause than the one it has now, given since (not read again till its reset) */
    public boolean readUnderAnotherWhere()
    {
        return loaded && loadedWhere != null && !loadedWhere.equals(where);
    }

    /** forgets the records: the next read loads them again with the where clause as it is now */
    public void reset() throws MXException, RemoteException
    {
        mboVec.clear();
        removedDeleted.clear();
        hidden.clear();
        loaded = false;
        saved = reread = false;
        counted = null;
        current = null;
    }

    public void clear() throws MXException, RemoteException
    {
        mboVec.clear();
        removedDeleted.clear();
        hidden.clear();
        loaded = true;
        loadedWhere = null;
        current = null;
    }

    /** releases the records read; records with changes to save stay until the set is saved, and those of a record's related
     * set stay with the record, whose save saves what is later done through them (a record handed on from it) */
    public void close() throws MXException, RemoteException
    {
        if (!toBeSaved() && (owner == null || !owner.getSetsSavedWith().contains(this)))
            reset();
    }

    /** releases the records as close does: a record handed on from the set keeps its changes for its owner's save */
    public void cleanup() throws MXException, RemoteException
    {
        close();
    }

    /** forgets the changes: nothing of the set is left to save */
    public void clearToBeSaved()
    {
        for (Object o : mboVec)
            ((Mbo) o).setModified(false);
    }

    public boolean notExist() throws MXException, RemoteException
    {
        return isEmpty();
    }

    public boolean processML()
    {
        return false;
    }

    public String getSelectionWhere() throws MXException, RemoteException
    {
        StringBuilder b = new StringBuilder();
        for (Object m : getSelection())
            b.append(b.length() == 0 ? "" : ",").append(((MboRemote) m).getUniqueIDValue());
        return b.length() == 0 ? "1=0" : info.getUniqueIDName() + " in (" + b + ")";
    }

    public void select(int start, int count) throws MXException, RemoteException
    {
        for (int i = start; i < start + count && getMbo(i) != null; i++)
            getMbo(i).select();
    }

    public void addWarnings(MXException[] more)
    {
        for (MXException e : more)
            addWarning(e);
    }

    public String getESigTransactionId()
    {
        return eSigTransactionId;
    }

    public void setLastESigTransId(String id)
    {
        eSigTransactionId = id;
    }

    public void setQueryBySiteQbe()
    {
    }

    String insertSite;
    String insertOrg;

    /** the site a new record of the set takes where it is given none (giveKeys) */
    public void setInsertSite(String site)
    {
        insertSite = site;
    }

    public void setInsertOrg(String org)
    {
        insertOrg = org;
    }

    private boolean autoKey = true;

    /** whether new records take their keys from the autokey; the flag that was set before */
    public boolean setAutoKeyFlag(boolean on)
    {
        boolean before = autoKey;
        autoKey = on;
        return before;
    }

    public void setDMDeploySet(boolean on)
    {
    }

    public void setLogLargFetchResultDisabled(boolean on)
    {
    }

    public void setQueryTimeout(int seconds)
    {
    }

    public void setTableDomainLookup(boolean on)
    {
    }

    public boolean isLookup() throws MXException, RemoteException
    {
        return false;
    }
}
