// Stand-in for the host framework's Mbo: one business object record. It holds a value for each attribute
// the registry gives its object, with the field classes registered for them, its flags and its related
// sets. Its set loads, adds and saves it; the hooks add(), init(), canDelete(), appValidate() and save()
// are the subclasses' to fill.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import psdi.common.condition.CustomCondition;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.HostRegistry;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Mbo implements MboRemote, MboConstants
{
    private final MboSet set;
    private final Map<String, MboValue> values = new LinkedHashMap<>();
    private final Map<String, MboSetRemote> related = new LinkedHashMap<>();
    /** the sets the record owns (its related sets and those given it as owner), saved with it */
    private final List<MboSetRemote> owned = new ArrayList<>();
    private long flags;
    private boolean isNew;
    private boolean deleted;
    private boolean modified;
    /** the values set so far (a set's save writes again a record changed after it was written) */
    int changes;
    private boolean selected;
    private boolean zombie;
    private long uniqueId;

    public Mbo(MboSet ms)
    {
        this.set = ms;
    }

    // ------------------------------------------------------------------ made by the set

    /** makes the values (their field classes come at each value's first use); row holds the loaded columns, or is null for a new record */
    void setupValues(Map<String, Object> row, boolean asZombie) throws MXException, RemoteException
    {
        zombie = asZombie;
        isNew = row == null && !asZombie;
        MboSetInfo info = set.getMboSetInfo();
        for (MboValueInfo vi : info.attributes.values())
            values.putIfAbsent(vi.getName(), new MboValue(this, vi)); // kept: set by the record's constructor
        if (row != null)
        {
            Object id = row.get(info.getUniqueIDName());
            uniqueId = id instanceof Number ? ((Number) id).longValue() : 0;
            for (MboValue v : values.values())
                if (v.getMboValueInfo().isPersistent())
                    v.load(row.get(v.getName()), false);
        }
        else if (!asZombie)
        {
            uniqueId = set.nextId();
            MboValue idValue = values.get(info.getUniqueIDName());
            if (idValue != null)
                idValue.load(uniqueId, true);
            for (MboValue v : values.values())
                if (v.getMboValueInfo().getDefaultValue() != null)
                    v.load(defaultValue(v.getMboValueInfo()), true);
        }
        unstarted.addAll(values.values()); // their field classes are made at the value's first use, as the host does
        setUp = true;
        modified = false;
    }

    private Object defaultValue(MboValueInfo vi) throws MXException, RemoteException
    {
        String d = vi.getDefaultValue();
        switch (d.toUpperCase())
        {
            case "&SYSDATE&":
                return MXServer.getMXServer().getDate();
            case "&USERNAME&":
                return getUserInfo().getUserName();
            case "&PERSONID&":
                return getUserInfo().getPersonId();
            case "&AUTOKEY&":
                return nextKey(vi);
            default:
                return d;
        }
    }

    /**
     * the next value of the attribute's autokey: the AUTOKEY row of its name for the record's site, else its organization,
     * else one of neither (a record without them takes the set's insert site and organization, else its site's, else the user's), its prefix and
     * seed, the seed moved on; without such a row, a number of the server's sequence above 1000
     */
    String nextKey(MboValueInfo vi) throws MXException
    {
        try
        {
            if (getMboSetInfo("AUTOKEY") != null)
            {
                MboValue siteValue = values.get("SITEID"), orgValue = values.get("ORGID");
                String site = siteValue != null && !siteValue.isNull() ? siteValue.getString() : set.insertSite != null ? set.insertSite : getUserInfo().getInsertSite();
                String siteOrg = orgValue != null && !orgValue.isNull() || set.insertOrg != null ? null : MXServer.getMXServer().getMaximoDD().getOrgId(site);
                String org = orgValue != null && !orgValue.isNull() ? orgValue.getString() : set.insertOrg != null ? set.insertOrg : siteOrg != null ? siteOrg : getProfile().getDefaultOrg();
                SqlFormat sqf = new SqlFormat(this, "autokeyname = :1");
                sqf.setObject(1, "AUTOKEY", "AUTOKEYNAME", vi.getName());
                MboSetRemote keys = getMboServer().getMboSet("AUTOKEY", getUserInfo());
                keys.setWhere(sqf.format());
                MboRemote key = null;
                int best = -1;
                for (int i = 0; keys.getMbo(i) != null; i++)
                {
                    MboRemote k = keys.getMbo(i);
                    String ks = ((Mbo) k).values.containsKey("SITEID") ? k.getString("SITEID") : "";
                    String ko = ((Mbo) k).values.containsKey("ORGID") ? k.getString("ORGID") : "";
                    int fit = !ks.isEmpty() ? (ks.equalsIgnoreCase(site) ? 2 : -1) : !ko.isEmpty() ? (ko.equalsIgnoreCase(org) ? 1 : -1) : 0;
                    if (fit > best)
                    {
                        best = fit;
                        key = k;
                    }
                }
                if (key != null) // the seed moved on a connection of its own, as the host's AutoKey: a number drawn is used, saved or not
                {
                    MboSetInfo ki = getMboSetInfo("AUTOKEY");
                    psdi.security.ConnectionKey ck = new psdi.security.ConnectionKey(getUserInfo());
                    try (java.sql.PreparedStatement st = getMboServer().getDBConnection(ck).prepareStatement("update " + ki.getTable() + " set SEED = ? where " + ki.getUniqueIDName() + " = ?"))
                    {
                        st.setLong(1, key.getLong("SEED") + 1);
                        st.setLong(2, ((Mbo) key).getUniqueId());
                        st.executeUpdate();
                    }
                    finally
                    {
                        getMboServer().freeDBConnection(ck);
                    }
                    return key.getString("PREFIX") + key.getLong("SEED");
                }
            }
            return Long.toString(1000 + set.nextId());
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", e);
        }
    }

    HostRegistry getMXServerRegistry() throws RemoteException
    {
        return MXServer.getMXServer().getRegistry();
    }

    MboSet getThisMboSetInternal()
    {
        return set;
    }

    long getUniqueId()
    {
        return uniqueId;
    }

    Map<String, MboValue> getValues()
    {
        return values;
    }

    Map<String, MboSetRemote> getRelatedSets()
    {
        return related;
    }

    List<MboSetRemote> getOwnedSets()
    {
        return owned;
    }

    /** the sets saved with the record: its related sets, and the sets kept in the database that were given it as owner */
    List<MboSetRemote> getSetsSavedWith()
    {
        List<MboSetRemote> res = new ArrayList<>(related.values());
        for (MboSetRemote s : owned)
            if (!res.contains(s) && ((MboSet) s).persistent())
                res.add(s);
        return res;
    }

    /** whether a key attribute's value changed */
    boolean isKeyModified()
    {
        for (MboValue v : values.values())
            if (v.getMboValueInfo().isKey() && v.isModified())
                return true;
        return false;
    }

    /** saved: its values are as read from the database */
    Runnable saved()
    {
        boolean n = isNew, m = modified;
        List<Runnable> undo = new ArrayList<>();
        isNew = false;
        modified = false;
        modifyCalled = false;
        for (MboValue v : values.values())
            undo.add(v.saved());
        return () -> { isNew = n; modified = m; undo.forEach(Runnable::run); };
    }

    /** its set saved: a related set asked for again is read afresh, as the host reads them after a commit, under the where clause
     *  the code gives the set it holds, then as now (a baseline's members less those it hides, CCIBaseline.getUnauthorizedMembers;
     *  a bill batch's lines, narrowed for its totals before the save and given back their full where clause after it,
     *  PlusPBillBatch.updateBillBatchTotals; a set held keeps its records, saved with the record) */
    void setsSaved() throws MXException, RemoteException
    {
        setsSaved(java.util.Collections.emptySet());
    }

    /** and the sets kept: those a save was made through, which their callers hold on (a ticket's targets, its table's row) */
    void setsSaved(java.util.Set<MboSet> kept) throws MXException, RemoteException
    {
        for (java.util.Iterator<Map.Entry<String, MboSetRemote>> i = related.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry<String, MboSetRemote> e = i.next();
            MboSet s = (MboSet) e.getValue();
            if (s.persistent() && !s.toBeSaved() && !kept.contains(s))
            {
                setsRead.put(e.getKey(), s);
                i.remove();
            }
        }
    }

    /** the related sets read before a save, by name: their where clause is the one of the set read afresh */
    private final Map<String, MboSet> setsRead = new java.util.HashMap<>();

    // ------------------------------------------------------------------ hooks

    public void add() throws MXException, RemoteException
    {
    }

    public void init() throws MXException
    {
    }

    public void initFieldFlagsOnMbo(String attribute) throws MXException
    {
    }

    public void setAppDefaultValue() throws MXException, RemoteException
    {
    }

    /** called by the host as the record is changed, at the first change of a stored value since it was read or saved: the classes
     *  stamp who changed it and when (their own guards say for which records) */
    public void modify() throws MXException, RemoteException
    {
    }

    /** whether modify() was called since the record was read or saved */
    private boolean modifyCalled;

    /** whether the record is being read: its init() runs as its set reads it, or a value's field classes start (their init(),
     *  initValue()); what they set is no change of it and calls no modify() */
    boolean reading;

    /** a stored value of the record changed (MboValue.set): the first change since it was read or saved calls modify() */
    void changed(MboValue v) throws MXException
    {
        if (reading || modifyCalled || !v.getMboValueInfo().isPersistent() || !set.persistent())
            return;
        modifyCalled = true;
        try
        {
            modify();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void canDelete() throws MXException, RemoteException
    {
    }

    public void appValidate() throws MXException, RemoteException
    {
    }

    protected void save() throws MXException, RemoteException
    {
    }

    /** a key value of its owner, which the owner's relationship binds to this record's attribute of that name: the record takes it */
    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
    {
        if (values.containsKey(keyName.toUpperCase()))
            setValue(keyName, keyValue, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** a key's new value reaches the records of the related sets made whose relationship binds their attribute of that name to
     *  it (KEY = :KEY), through their propagateKeyValue (an agreement's revision copied before it takes its number); a new
     *  record's value, key or not, reaches the new records of its related sets whose attribute their relationship binds to it,
     *  as they took it when added (OWNERID = :SANUM: an SLA's applies-to rows, copied to its copy before its number is typed) */
    void propagateKey(String key, String value) throws MXException
    {
        java.util.regex.Pattern bound = java.util.regex.Pattern.compile("(?i)\\b" + key + "\\s*=\\s*:" + key + "\\b");
        try
        {
            for (Map.Entry<String, MboSetRemote> e : new ArrayList<>(related.entrySet()))
            {
                RelationInfo ri = getMboSetInfo().getRelationInfo(e.getKey());
                MboRemote m;
                if (ri != null && values.get(key).getMboValueInfo().isKey() && bound.matcher(ri.getSqlExpr()).find())
                    for (int i = 0; (m = e.getValue().getMbo(i)) != null; i++)
                        m.propagateKeyValue(key, value);
                if (isNew && e.getValue() instanceof MboSet)
                    for (String a : ((MboSet) e.getValue()).ownerBound(key))
                        for (int i = 0; (m = e.getValue().getMbo(i)) != null; i++)
                            if (m.isNew() && ((Mbo) m).values.containsKey(a))
                                ((Mbo) m).values.get(a).set(values.get(key).getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void valueChanged() throws MXException, RemoteException
    {
    }

    /** the values set with DELAYVALIDATION, each validated now that the others are set too */
    void validateDelayed() throws MXException
    {
        for (MboValue v : values.values())
            if (v.delayed)
            {
                v.validate();
                v.delayed = false;
            }
    }

    /** the required values are there */
    public void validate() throws MXException, RemoteException
    {
        for (MboValue v : values.values())
            if (v.isRequired() && v.isNull())
                throw new MXApplicationException("system", "null", new Object[] {getName(), v.getName()});
    }

    public Hashtable<String, Exception> validateAttributes() throws RemoteException
    {
        Hashtable<String, Exception> errors = new Hashtable<>();
        for (MboValue v : values.values())
        {
            try
            {
                getMboValue(v.getName()).validate();
            }
            catch (MXException | RuntimeException e)
            {
                errors.put(v.getName(), e);
            }
        }
        return errors;
    }

    /** the errors of the record's values by attribute, as validateAttributes() finds them */
    public Hashtable<String, Exception> getFieldExceptions() throws RemoteException
    {
        return validateAttributes();
    }

    /** a required value is missing: throws the error found for it, else the "null" error */
    public void throwRequiredException(MXException found, MboValueInfo info, MboValue value) throws MXException
    {
        if (found != null)
            throw found;
        throw new MXApplicationException("system", "null", new Object[] {getName(), info != null ? info.getName() : value.getName()});
    }

    /** no other record of the object holds the record's key values, in the database (unless its set deletes it) or added to its set */
    public void validateKeyUniqueness() throws MXException, RemoteException
    {
        MboSetInfo info = getMboSetInfo();
        String[] keys = info.getKeyAttributes();
        if (keys.length == 0)
            return;
        StringBuilder where = new StringBuilder(info.getUniqueIDName() + " <> ?");
        StringBuilder clause = new StringBuilder();
        for (String k : keys)
        {
            where.append(" and ").append(k).append(isNull(k) ? " is null" : " = ?");
            clause.append(clause.length() == 0 ? "" : ", ").append(k).append('=').append(getString(k));
        }
        // an object kept as one class of its table's rows numbers its own where its table is keyed by that class (SR's CLASS='SR': TICKETID
        // and CLASS); else it shares the table's numbers (WOCHANGE's WOCLASS='CHANGE': WORKORDER's WONUM and SITEID), as one selecting rows (PMZHBWLSWO)
        MboSetInfo table = MXServer.getMXServer().getRegistry().getObject(info.getTable());
        if (info.view == null && info.where != null && info.where.matches("\\s*\\w+\\s*=\\s*'[^']*'\\s*") && table != null
                && java.util.Arrays.asList(table.getKeyAttributes()).contains(info.where.replaceAll("\\s*=.*", "").trim().toUpperCase()))
            where.append(" and (").append(info.where).append(')');
        boolean duplicate = false;
        Map<Long, Mbo> others = new java.util.HashMap<>();
        for (Object o : set.mboVec)
        {
            others.put(((Mbo) o).uniqueId, (Mbo) o);
            duplicate |= o != this && ((Mbo) o).toBeAdded() && java.util.Arrays.equals(((Mbo) o).keyValues(keys), keyValues(keys));
        }
        String sql = "select " + info.getUniqueIDName() + " from " + info.getTable() + " where " + where;
        try (java.sql.PreparedStatement st = MXServer.getMXServer().getDBManager().getSystemConnection().prepareStatement(sql))
        {
            int i = 1;
            st.setLong(i++, uniqueId);
            for (String k : keys)
                if (!isNull(k))
                    st.setObject(i++, MboSet.jdbcValue(getMboValue(k).getObject()));
            try (java.sql.ResultSet rs = st.executeQuery())
            {
                while (rs.next())
                    duplicate |= others.get(rs.getLong(1)) == null || !others.get(rs.getLong(1)).toBeDeleted();
            }
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {sql}, e);
        }
        if (duplicate)
            throw new MXApplicationException("system", "duplicatekey", new Object[] {clause.toString()});
    }

    private Object[] keyValues(String[] keys) throws MXException
    {
        Object[] res = new Object[keys.length];
        for (int i = 0; i < keys.length; i++)
            res[i] = getMboValue(keys[i]).getObject();
        return res;
    }

    // ------------------------------------------------------------------ values

    /** the values whose field classes are not made yet; none is made before the set has set the record up */
    private final java.util.Set<MboValue> unstarted = new java.util.HashSet<>();
    private boolean setUp;

    boolean isSetUp()
    {
        return setUp;
    }

    /** the stand-in's: each of its stored fields read, in the object's order, as a page reads each to show it, its set adds it, or, a record
     *  read, before its first change (setUpForChange): their field classes are set up then (PmComFldType.init makes a job plan's BPEL activity
     *  read only while it has no type; FldOffClassStructureid makes an offering's class required; FldIsChatTopic a chat topic's owner group);
     *  a field computed for the record (nonpersistent) is read where a screen's code reads it */
    public void shownOnPage() throws MXException
    {
        for (MboValue v : new ArrayList<>(values.values()))
            if (unstarted.contains(v) && v.getMboValueInfo().isPersistent())
                getMboValue(v.getName());
    }

    private boolean setUpForChange;

    /** a stored record read (not new, of a persistent set) is set up once, at its first change, before the change (MboValue.set), so the
     *  flags its field classes' init() put on other fields hold for it and its save; not while it is read (a field class's init() sets values) */
    void setUpForChange() throws MXException
    {
        if (setUpForChange || reading || !setUp || isNew || zombie || set == null || !set.persistent())
            return;
        setUpForChange = true;
        shownOnPage();
    }

    public MboValue getMboValue(String attribute) throws MXException
    {
        if (values.isEmpty() && set != null) // a record's constructor sets its values before the set makes them
            for (MboValueInfo vi : set.getMboSetInfo().attributes.values())
                values.put(vi.getName(), new MboValue(this, vi));
        MboValue v = attribute == null ? null : values.get(attribute.toUpperCase());
        if (v == null)
        {
            String a = attribute == null ? "" : attribute;
            int dot = a.indexOf('.');
            if (dot > 0)
            {
                try
                {
                    MboSetRemote related = getMboSet(a.substring(0, dot));
                    MboRemote m = related.getMbo(0);
                    if (m instanceof Mbo)
                        return ((Mbo) m).getMboValue(a.substring(dot + 1));
                    // no related record: the attribute is empty
                    MboValueInfo info = m == null ? ((MboSet) related).getMboSetInfo().getMboValueInfo(a.substring(dot + 1)) : null;
                    if (info != null)
                        return new MboValue(this, info);
                }
                catch (RemoteException e)
                {
                    throw new MXSystemException("system", "remote", e);
                }
            }
            throw new MXSystemException("system", "noattribute", new Object[] {getName(), attribute});
        }
        if (setUp && unstarted.remove(v))
            start(v);
        return v;
    }

    /** makes a value's field classes at its first use and runs their init(), then initValue(), as the host does */
    private void start(MboValue v) throws MXException
    {
        String cls = v.getMboValueInfo().getClassName();
        // a record's site, where no class is named, is the host's site field, which gives it the site's organization
        if (cls == null && v.getName().equals("SITEID") && values.containsKey("ORGID"))
            cls = psdi.app.site.FldSiteID.class.getName();
        boolean was = modified, read = reading;
        reading = true;
        try
        {
            if (cls != null) // a field class listens once made: its constructor's own setValue runs no validate() or action() of it
                v.addMboValueListener((MboValueListener) Class.forName(cls).getConstructor(MboValue.class).newInstance(v));
            for (MboValueListener l : v.<MboValueListener[]>getListeners())
                l.init();
            for (MboValueListener l : v.<MboValueListener[]>getListeners())
                l.initValue();
        }
        catch (ReflectiveOperationException e)
        {
            Throwable t = e.getCause() != null ? e.getCause() : e;
            if (t instanceof MXException)
                throw (MXException) t;
            throw new MXSystemException("system", "nofieldclass", new Object[] {cls, v.getName()}, t);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        finally
        {
            reading = read;
        }
        modified = was;
    }

    /** the record that holds an attribute, following "RELATIONSHIP.ATTRIBUTE" */
    public MboRemote getMboForAttribute(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getMbo();
    }

    public String getString(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getString();
    }

    public String getString(String attribute, String langCode) throws MXException, RemoteException
    {
        return getString(attribute);
    }

    public int getInt(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getInt();
    }

    public long getLong(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getLong();
    }

    public double getDouble(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getDouble();
    }

    public float getFloat(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getFloat();
    }

    public byte getByte(String attribute) throws MXException, RemoteException
    {
        return (byte) getMboValue(attribute).getInt();
    }

    public boolean getBoolean(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getBoolean();
    }

    public Date getDate(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getDate();
    }

    public byte[] getBytes(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getBytes();
    }

    public String getDatabaseValue(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getInitialValue().asString();
    }

    public boolean isNull(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).isNull();
    }

    public MaxType getInitialValue(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getInitialValue();
    }

    public MaxType getMboInitialValue(String attribute) throws MXException, RemoteException
    {
        return getInitialValue(attribute);
    }

    public MboValueData getMboValueData(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).getMboValueData();
    }

    public MboValueData[] getMboValueData(String[] attributes) throws MXException, RemoteException
    {
        MboValueData[] res = new MboValueData[attributes.length];
        for (int i = 0; i < attributes.length; i++)
            res[i] = getMboValueData(attributes[i]);
        return res;
    }

    public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException
    {
        return new MboValueInfoStatic(getMboValue(attribute).getMboValueInfo());
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        setValue(attribute, value, 0L);
    }

    /** a value typed; "RELATIONSHIP.ATTRIBUTE" with no related record goes to the related set's zombie, whose field class runs
     *  under this record (a classification's path typed under an agreement) */
    public void setValue(String attribute, String value, long access) throws MXException, RemoteException
    {
        int dot = attribute.indexOf('.');
        MboSetRemote related = dot > 0 && !values.containsKey(attribute.toUpperCase()) ? getMboSet(attribute.substring(0, dot)) : null;
        (related != null && related.isEmpty() ? ((Mbo) related.getZombie()).getMboValue(attribute.substring(dot + 1))
                : getMboValue(attribute)).set(value, access);
    }

    public void setValue(String attribute, boolean value) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, 0L);
    }

    public void setValue(String attribute, boolean value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, access);
    }

    public void setValue(String attribute, int value) throws MXException, RemoteException
    {
        getMboValue(attribute).set((long) value, 0L);
    }

    public void setValue(String attribute, int value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set((long) value, access);
    }

    public void setValue(String attribute, long value) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, 0L);
    }

    public void setValue(String attribute, long value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, access);
    }

    public void setValue(String attribute, float value) throws MXException, RemoteException
    {
        getMboValue(attribute).set((double) value, 0L);
    }

    public void setValue(String attribute, float value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set((double) value, access);
    }

    public void setValue(String attribute, double value) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, 0L);
    }

    public void setValue(String attribute, double value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, access);
    }

    public void setValue(String attribute, Date value) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, 0L);
    }

    public void setValue(String attribute, Date value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, access);
    }

    public void setValue(String attribute, byte[] value) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, 0L);
    }

    public void setValue(String attribute, byte[] value, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(value, access);
    }

    public void setValue(String attribute, MboRemote source, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(source == null ? null : ((Mbo) source).getMboValue(attribute).getObject(), access);
    }

    /** the attribute takes a record's unique id: a reference to that record */
    public void setValue(String attribute, MboRemote record) throws MXException, RemoteException
    {
        getMboValue(attribute).set(record == null ? null : (Object) record.getUniqueIDValue(), 0L);
    }

    public void setValueNull(String attribute) throws MXException, RemoteException
    {
        getMboValue(attribute).set(null, 0L);
    }

    public void setValueNull(String attribute, long access) throws MXException, RemoteException
    {
        getMboValue(attribute).set(null, access);
    }

    public void setMLValue(String attribute, String langCode, String value, long access) throws MXException, RemoteException
    {
        setValue(attribute, value, access);
    }

    /** the record loses its classification */
    public void clearClassification() throws MXException, RemoteException
    {
        setValueNull("CLASSSTRUCTUREID", NOACCESSCHECK);
    }

    public void setValueFromSequence(String attribute) throws MXException
    {
        getMboValue(attribute).set(set.nextId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** each key with no number of its own gets the next one: an empty key, and on a copy not yet written the number its source gave it (a
     *  duplicated template's, ManagementPlanMbo.getJobPlanToPopulate; not its site or organization, nor the one its autokey default drew) */
    public void generateAutoKey() throws MXException, RemoteException
    {
        for (MboValue v : values.values())
            if (v.getMboValueInfo().isKey() && (v.isNull() || copied && !"&AUTOKEY&".equalsIgnoreCase(v.getMboValueInfo().getDefaultValue())
                    && !v.getName().equals("SITEID") && !v.getName().equals("ORGID")))
                v.autoKey();
    }

    /** a flag of a value; an attribute the object lacks is a mistake of the caller */
    public void setFieldFlag(String attribute, long flag, boolean on)
    {
        MboValue v = attribute == null ? null : values.get(attribute.toUpperCase());
        if (v == null && attribute != null && attribute.indexOf('.') > 0)
        {
            // "RELATIONSHIP.ATTRIBUTE": the flag of the related record's value, where there is one
            try
            {
                MboRemote related = getMboSet(attribute.substring(0, attribute.indexOf('.'))).getMbo(0);
                if (related != null)
                    ((Mbo) related).setFieldFlag(attribute.substring(attribute.indexOf('.') + 1), flag, on);
                return;
            }
            catch (MXException | RemoteException e)
            {
                throw new IllegalArgumentException("no attribute " + attribute + " in " + getName(), e);
            }
        }
        if (v == null)
            throw new IllegalArgumentException("no attribute " + attribute + " in " + getName());
        v.setFlag(flag, on);
    }

    public void setFieldFlag(String[] attributes, long flag, boolean on)
    {
        for (String a : attributes)
            setFieldFlag(a, flag, on);
    }

    public void setFieldFlag(String[] attributes, boolean exclude, long flag, boolean on)
    {
        if (!exclude)
        {
            setFieldFlag(attributes, flag, on);
            return;
        }
        List<String> skip = new ArrayList<>();
        for (String a : attributes)
            skip.add(a.toUpperCase());
        for (MboValue v : values.values())
            if (!skip.contains(v.getName()))
                v.setFlag(flag, on);
    }

    public void setFlag(long flag, boolean on)
    {
        flags = on ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    /** no value of the record may change: the record or its set says so */
    boolean isReadOnly()
    {
        return (flags & NOUPDATE) != 0 || set.isFlagSet(NOUPDATE);
    }

    // ------------------------------------------------------------------ related sets

    /** the related set of the registry's relationship, made anew (unless it holds changes a save stores) when its where clause now
     *  selects other records */
    public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException
    {
        String key = relationship.toUpperCase();
        MboSetRemote s = related.get(key);
        RelationInfo ri = set.getMboSetInfo().getRelationInfo(key);
        if (s != null && (ri == null || (s instanceof MboSet ? ((MboSet) s).toBeSaved(true) : s.toBeSaved())))
            return s;
        if (ri == null && key.indexOf('.') > 0)
        {
            // a path of relationships (REL1.REL2): the second of the first's record; none, an empty set of its object
            String first = key.substring(0, key.indexOf('.')), rest = key.substring(key.indexOf('.') + 1);
            MboSetRemote through = getMboSet(first);
            MboRemote m = through.getMbo(0);
            if (m != null)
                return m.getMboSet(rest);
            RelationInfo next = ((MboSet) through).getMboSetInfo().getRelationInfo(rest.split("\\.")[0]);
            if (next != null)
                return getMboSet("$" + key, next.getDest(), "1=2");
        }
        if (ri == null && key.equals("&WFINSTANCE&")) // the host's relationship of every record: its active workflow instances
            return ((psdi.workflow.WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).getActiveInstances(this);
        if (ri == null)
            throw new MXSystemException("system", "norelationship", new Object[] {getName(), relationship});
        MboSetRemote made = getMboSet(key, ri.getDest(), ri.getSqlExpr());
        if (made != s)
            initRelationship(key, made);
        return made;
    }

    /** a relationship's set just made: the record's class sets it up (its flags by the record's state) */
    public void initRelationship(String relationship, MboSetRemote set) throws MXException, RemoteException
    {
    }

    /** the set already made under that name, else a new one of the object */
    public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException
    {
        MboSetRemote s = related.get(name.toUpperCase());
        return s != null ? s : getMboSet(name, objectName, "");
    }

    /** the set of that name, made anew when the where clause now selects other records than the one made before */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException
    {
        String key = name.toUpperCase();
        MboSetRemote s = related.get(key);
        if (s != null && s.getRelationship().equals(where == null || where.trim().isEmpty() ? "" : new SqlFormat(this, where).format()))
            return s;
        s = relatedSet(objectName, where, key);
        MboSet before = setsRead.remove(key);
        if (before != null && !before.getWhere().isEmpty())
            s.setWhere(before.getWhere());
        related.put(key, s);
        return s;
    }

    private MboSetRemote relatedSet(String objectName, String where, String name) throws MXException, RemoteException
    {
        MboSet s = (MboSet) MXServer.getMXServer().getMboSet(objectName, getUserInfo(), this, where == null || where.trim().isEmpty() ? "" : new SqlFormat(this, where).format());
        s.setRelationName(name);
        s.ownerWhere = where == null ? "" : where;
        String[] keys = getMboSetInfo().getKeyAttributes();
        if (copied && isNew() && keys.length > 0 && where != null
                && java.util.Arrays.stream(keys).allMatch(k -> java.util.regex.Pattern.compile("(?i)=\\s*:" + k + "\\b").matcher(where).find()))
            s.clear(); // an unsaved copy's rows under its keys, which it may still share with its source, are none stored
        if (isFlagSet(READONLY) && s.persistent()) // a read-only record's related set takes no record, change or delete of a user (what its code changes unchecked is saved);
            s.setFlag(READONLY, true);              // a set kept nowhere, a dialog's row (a plan's status dialog), holds none of its data
        return s;
    }

    /** the related set of that name if it was made, else null */
    public MboSetRemote getInstanciatedMboSet(String relationship)
    {
        return related.get(relationship.toUpperCase());
    }

    public Vector<MboRemote> getMboDataSet(String relationship) throws MXException, RemoteException
    {
        Vector<MboRemote> res = new Vector<>();
        MboSetRemote s = getMboSet(relationship);
        for (int i = 0; s.getMbo(i) != null; i++)
            res.add(s.getMbo(i));
        return res;
    }

    /** the values an attribute may take: the list of its first field class that has one */
    public MboSetRemote getList(String attribute) throws MXException, RemoteException
    {
        for (MboValueListener l : getMboValue(attribute).<MboValueListener[]>getListeners())
            if (l.hasList())
            {
                if (l instanceof MAXTableDomain)   // as the screen asks a lookup's name before it shows the list
                    ((MAXTableDomain) l).getLookupName();
                return l.getList();
            }
        return null;
    }

    public String[] getDomainIDs(String attribute) throws MXException, RemoteException
    {
        String d = getMboValue(attribute).getMboValueInfo().getDomainId();
        return d == null ? new String[0] : new String[] {d};
    }

    // ------------------------------------------------------------------ identity

    public String getName()
    {
        return set.getMboSetInfo().getName();
    }

    public boolean isBasedOn(String objectName) throws RemoteException
    {
        MboSetInfo info = set.getMboSetInfo();
        return objectName != null && (objectName.equalsIgnoreCase(info.getName()) || objectName.equalsIgnoreCase(info.getTable()));
    }

    public String getUniqueIDName()
    {
        return set.getMboSetInfo().getUniqueIDName();
    }

    public long getUniqueIDValue()
    {
        return uniqueId;
    }

    public KeyValue getKeyValue() throws MXException, RemoteException
    {
        List<String> keys = new ArrayList<>();
        for (MboValue v : values.values())
            if (v.getMboValueInfo().isKey())
                keys.add(v.getString());
        if (keys.isEmpty())
            keys.add(Long.toString(uniqueId));
        return new KeyValue(keys.toArray(new String[0]));
    }

    public MboRemote getOwner()
    {
        return set.getOwner();
    }

    public MboSetRemote getThisMboSet()
    {
        return set;
    }

    public MboSetInfo getMboSetInfo()
    {
        return set.getMboSetInfo();
    }

    public MboSetInfo getMboSetInfo(String objectName)
    {
        return MXServer.server().getMaximoDD().getMboSetInfo(objectName);
    }

    public UserInfo getUserInfo() throws RemoteException
    {
        return set.getUserInfo();
    }

    public String getUserName() throws RemoteException
    {
        return getUserInfo().getUserName();
    }

    public MboServerInterface getMboServer()
    {
        return set.getMboServer();
    }

    public MXTransaction getMXTransaction() throws RemoteException
    {
        return set.getMXTransaction();
    }

    public Translate getTranslator()
    {
        return MXServer.server().getMaximoDD().getTranslator();
    }

    public ProfileRemote getProfile() throws MXException, RemoteException
    {
        return getMboServer().getProfile(getUserInfo());
    }

    public MXLogger getMboLogger()
    {
        return MXLoggerFactory.getLogger("mbo." + getName().toLowerCase());
    }

    public String getMessage(String group, String key) throws RemoteException
    {
        return group + "#" + key;
    }

    public String getMessage(String group, String key, String param)
    {
        return getMessage(group, key, new Object[] {param});
    }

    public String getMessage(String group, String key, Object[] params)
    {
        return new MXApplicationException(group, key, params).getMessage();
    }

    /** the record's site, else (none yet, as a new record's) the user's insert site */
    public String getInsertSite() throws MXException, RemoteException
    {
        return values.containsKey("SITEID") && !isNull("SITEID") ? getString("SITEID") : getUserInfo().getInsertSite();
    }

    /** the record's organization, else (none yet, as a new record's) the user's insert organization */
    public String getInsertOrganization() throws MXException, RemoteException
    {
        return values.containsKey("ORGID") && !isNull("ORGID") ? getString("ORGID") : getProfile().getInsertOrg();
    }

    public String[] getSiteOrg() throws MXException, RemoteException
    {
        return new String[] {values.containsKey("SITEID") ? getString("SITEID") : "", values.containsKey("ORGID") ? getString("ORGID") : ""};
    }

    /** the organization or site a variable of the server is read for: the variable's type decides */
    public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException
    {
        String type = getMboServer().getMaxVar().getMaxVarType(varName);
        if (type.equalsIgnoreCase("ORG"))
            return getSiteOrg()[1];
        if (type.equalsIgnoreCase("SITE"))
            return getSiteOrg()[0];
        return null;
    }

    public Locale getClientLocale() throws RemoteException
    {
        return getUserInfo().getLocale();
    }

    public TimeZone getClientTimeZone() throws RemoteException
    {
        return getUserInfo().getTimeZone();
    }

    public int getFetchIndex()
    {
        return set.indexOf(this);
    }

    // ------------------------------------------------------------------ state

    public boolean isNew()
    {
        return isNew;
    }

    public boolean toBeAdded()
    {
        return isNew && !deleted;
    }

    public boolean toBeDeleted()
    {
        return deleted;
    }

    public boolean toBeUpdated()
    {
        return !isNew && !deleted && modified;
    }

    public boolean toBeSaved()
    {
        return isNew || deleted || modified;
    }

    /** changed in values stored nowhere alone (of a stored record: the cart's name and count the shop shows on its catalog), which no save keeps */
    boolean shownOnly()
    {
        boolean shown = false;
        for (MboValue v : values.values())
            if (v.isModified() && v.getMboValueInfo().isPersistent())
                return false;
            else
                shown |= v.isModified();
        return shown && !isNew && !deleted && set.persistent();
    }

    public boolean toBeValidated()
    {
        return toBeSaved() && !deleted;
    }

    public boolean isModified()
    {
        return modified;
    }

    public boolean isModified(String attribute) throws MXException, RemoteException
    {
        return getMboValue(attribute).isModified();
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
        asRead &= !modified;
    }

    /** made by its set as the set was read (MboSet.madeAsRead), unchanged since */
    boolean asRead;

    public boolean isZombie()
    {
        return zombie;
    }

    public boolean isSelected() throws MXException, RemoteException
    {
        return selected;
    }

    public void select()
    {
        selected = true;
    }

    public void unselect()
    {
        selected = false;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public boolean isForDM()
    {
        return false;
    }

    public void startCheckpoint()
    {
        for (MboValue v : values.values())
            v.startCheckpoint();
    }

    public void rollbackToCheckpoint()
    {
        for (MboValue v : values.values())
            v.rollbackToCheckpoint();
    }

    /** a delete refused, also by an error of the record's own delete after it marked the record, leaves it as it was */
    public void delete() throws MXException, RemoteException
    {
        boolean was = deleted;
        try
        {
            delete(0L);
        }
        catch (MXException | RemoteException | RuntimeException e)
        {
            deleted = was;
            throw e;
        }
    }

    /** marks the record for deletion at save, once canDelete() lets it; without access check (a cascade) canDelete() is not asked */
    public void delete(long access) throws MXException, RemoteException
    {
        if ((access & NOACCESSCHECK) == 0)
        {
            if (isFlagSet(NODELETE) || set.isFlagSet(NODELETE))
                throw new MXAccessException("access", "nodelete", new Object[] {getName()});
            canDelete();
        }
        deleted = true;
    }

    public void undelete() throws MXException, RemoteException
    {
        deleted = false;
    }

    // ------------------------------------------------------------------ copies

    public MboRemote copy() throws MXException, RemoteException
    {
        return copy(set);
    }

    public MboRemote copy(MboSetRemote target) throws MXException, RemoteException
    {
        return copy(target, 0L);
    }

    /** made by copy(): while it is not written, its related sets whose rows hang on all its keys read none stored */
    boolean copied;

    /** a new record in target with this one's values, but for the ones skipCopyField() keeps out, those that target's
     *  relationship binds to its owner (the copy is the new owner's) and a key numbered by autokey (the copy's own number);
     *  one in a set of its source's owner, or of none, is made at its source's site and organization */
    public MboRemote copy(MboSetRemote target, long access) throws MXException, RemoteException
    {
        boolean own = target.getOwner() == null || target.getOwner() == getOwner();
        MboSet to = (MboSet) target;
        String site = to.insertSite, org = to.insertOrg;
        if (own && site == null && values.containsKey("SITEID"))
            to.insertSite = getString("SITEID").isEmpty() ? null : getString("SITEID"); // made at its source's site
        if (own && org == null && values.containsKey("ORGID"))
            to.insertOrg = getString("ORGID").isEmpty() ? null : getString("ORGID");
        Mbo m;
        try
        {
            m = (Mbo) target.add(access);
        }
        finally
        {
            to.insertSite = site;
            to.insertOrg = org;
        }
        m.copied = true;
        java.util.Set<String> bound = own ? java.util.Set.of() : to.ownerBound();
        for (MboValue v : values.values())
        {
            MboValueInfo vi = v.getMboValueInfo();
            if (vi.getName().equals(getUniqueIDName()) || skipCopyField(vi) || !m.values.containsKey(vi.getName()) || bound.contains(vi.getName())
                    || vi.isKey() && "&AUTOKEY&".equalsIgnoreCase(vi.getDefaultValue()))
                continue;
            m.values.get(vi.getName()).set(v.getObject(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        m.setCopyDefaults();
        return m;
    }

    public MboRemote duplicate() throws MXException, RemoteException
    {
        return copy();
    }

    protected boolean skipCopyField(MboValueInfo info) throws RemoteException, MXException
    {
        return false;
    }

    public void setCopyDefaults() throws MXException, RemoteException
    {
    }

    public void copyValue(MboRemote source, String sourceAttribute, String attribute, long access) throws MXException, RemoteException
    {
        if (source.isNull(sourceAttribute))
            setValueNull(attribute, access);
        else
            getMboValue(attribute).set(((Mbo) source).getMboValue(sourceAttribute).getObject(), access);
    }

    public void copyValue(MboRemote source, String[] sourceAttributes, String[] attributes, long access) throws MXException, RemoteException
    {
        for (int i = 0; i < attributes.length; i++)
            copyValue(source, sourceAttributes[i], attributes[i], access);
    }

    // ------------------------------------------------------------------ security and conditions

    /** whether the user holds the option of the record's application (outside an application, no grant names it) */
    public boolean sigopGranted(String option) throws MXException, RemoteException
    {
        return sigopGranted(getThisMboSet().getApp(), option);
    }

    /** whether the user's groups hold the application's option: the user's profile */
    public boolean sigopGranted(String app, String option) throws MXException, RemoteException
    {
        return getProfile().getAppOptionAuth(app, option, null);
    }

    public void sigOptionAccessAuthorized(String option) throws MXException, RemoteException
    {
        if (!sigopGranted(option))
            throw new MXAccessException("access", "notauthorized", new Object[] {option});
    }

    /** the condition of the name that evaluateCondition runs (the registry's, else a CONDITION record), or null when
     * there is none */
    public psdi.common.condition.MaxCondition getCondition(String condition) throws MXException, RemoteException
    {
        HostRegistry.Entry e = getMXServerRegistry().conditions.get(condition.toUpperCase());
        return e == null && conditionRecord(condition) == null ? null : new psdi.common.condition.MaxCondition(condition);
    }

    /** the CONDITION record of the number, or null when there is none */
    private static MboRemote conditionRecord(String condition) throws MXException, RemoteException
    {
        MXServer server = MXServer.getMXServer();
        if (server.getRegistry().getObject("CONDITION") == null)
            return null;
        MboSetRemote conditions = server.getMboSet("CONDITION", server.getSystemUserInfo());
        SqlFormat f = new SqlFormat("conditionnum = :1");
        f.setObject(1, "CONDITION", "CONDITIONNUM", condition);
        conditions.setWhere(f.format());
        return conditions.getMbo(0);
    }

    /** runs a condition on this record: the one the registry names ("condition NAME CLASS") by its class, else a
     * CONDITION record's, its EXPRESSION (a where clause its row meets, as a data restriction's, DataRestriction.holds)
     * or its class (TYPE CLASS, CLASSNAME); none of either is system#nocondition */
    public boolean evaluateCondition(String condition) throws MXException, RemoteException
    {
        HostRegistry.Entry e = getMXServerRegistry().conditions.get(condition.toUpperCase());
        MboRemote record = e == null ? conditionRecord(condition) : null;
        if (record != null && !"CLASS".equalsIgnoreCase(record.getString("TYPE")))
            return rowMeets(new SqlFormat(getUserInfo(), getThisMboSet().getMboSetInfo(), record.getString("EXPRESSION")).format());
        if (record == null && e == null)
            throw new MXApplicationException("system", "nocondition", new Object[] {condition});
        String className = record != null ? record.getString("CLASSNAME") : e.className;
        try
        {
            CustomCondition c = (CustomCondition) Class.forName(className).getConstructor().newInstance();
            return c.evaluateCondition(this, null);
        }
        catch (ReflectiveOperationException x)
        {
            throw new MXSystemException("system", "nocondition", new Object[] {className}, x);
        }
    }

    /** whether the record's row in the database meets a where clause (a record not yet saved meets none) */
    boolean rowMeets(String where) throws MXException, RemoteException
    {
        MboSetRemote row = MXServer.getMXServer().getMboSet(getThisMboSet().getName(), MXServer.getMXServer().getSystemUserInfo());
        SqlFormat f = new SqlFormat(getUniqueIDName() + " = :1");
        f.setLong(1, getUniqueIDValue());
        row.setWhere(f.format() + " and (" + where + ")");
        return !row.isEmpty();
    }

    /** whether the restriction's conditions hold for the record (DataRestriction.holds) */
    public boolean evaluateRestriction(DataRestriction restriction) throws MXException, RemoteException
    {
        return restriction.holds(this);
    }

    /** the value of an attribute, or null when the record has no such attribute */
    public MboValue getInstanciatedMboValue(String attribute)
    {
        return attribute == null ? null : values.get(attribute.toUpperCase());
    }

    /** the relationship to the record's lines: the subclasses that have lines name it */
    public String getLinesRelationship()
    {
        return null;
    }

    public MboData getMboData(String[] attributes) throws MXException, RemoteException
    {
        return new MboData(this, attributes);
    }

    /** refuses (access#notauthorized) a record that its user's QUALIFIED row restrictions of its object leave out (MboSet.qualifies) */
    public void checkQualifiedRestriction() throws MXException, RemoteException
    {
        if (!((MboSet) getThisMboSet()).qualifies(this))
            throw new MXAccessException("access", "notauthorized");
    }
}
