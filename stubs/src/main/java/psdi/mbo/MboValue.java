// Stand-in for the host framework's MboValue: one attribute of one record, with its value, flags and the
// field classes listening to it. Setting a value checks access, runs the listeners' validate() (undoing the
// change when one refuses), then their action(), unless the access modifiers say not.
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

public class MboValue implements MboConstants
{
    private final Mbo mbo;
    private final MboValueInfo info;
    private Object value;
    private Object initial;
    private Object previous;
    private Object checkpoint;
    private long flags;
    private boolean modified;
    /** set with DELAYVALIDATION: validated with the record's other values as its set checks the record */
    boolean delayed;
    private final List<MboValueListener> listeners = new ArrayList<>();

    MboValue(Mbo mbo, MboValueInfo info)
    {
        this.mbo = mbo;
        this.info = info;
        if (info.isRequired())
            flags |= REQUIRED;
        if (info.isKey()) // a key is typed in a new record alone (a copy's before its first save), as the host's screens show it
            flags |= NOUPDATE;
    }

    /** the value read from the database (a default: typed) */
    void load(Object raw, boolean typed) throws MXException
    {
        value = convert(raw, typed);
        initial = value;
        previous = value;
        modified = false;
    }

    void addMboValueListener(MboValueListener l)
    {
        listeners.add(l);
    }

    /** the field classes listening, in the form the caller takes them (its empty varargs tell it): an array of
     * their type or a Vector, as getListeners() with MboValueListener[] or Vector&lt;MboValueListener&gt; asked */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final <T> T getListeners(T... asked)
    {
        Class<?> form = asked.getClass().getComponentType();
        if (form.isArray())
            return (T) listeners.toArray((Object[]) java.lang.reflect.Array.newInstance(form.getComponentType(), 0));
        return (T) new Vector<>(listeners);
    }

    /** its field class that is a lookup's table domain (MAXTableDomain), else null */
    public MAXTableDomain tableDomain()
    {
        for (MboValueListener l : listeners)
            if (l instanceof MAXTableDomain)
                return (MAXTableDomain) l;
        return null;
    }

    /** the record of the value, as the type the caller takes it for */
    @SuppressWarnings("unchecked")
    public <T extends Mbo> T getMbo()
    {
        return (T) mbo;
    }

    public String getName()
    {
        return info.getName();
    }

    public String getAttributeName()
    {
        return info.getName();
    }

    public String getColumnTitle()
    {
        return info.getTitle();
    }

    public MboValueInfo getMboValueInfo()
    {
        return info;
    }

    public int getType()
    {
        return info.getTypeAsInt();
    }

    public int getLength()
    {
        return info.getLength();
    }

    // ------------------------------------------------------------------ reading

    Object getObject()
    {
        return value;
    }

    public boolean isNull()
    {
        return value == null || (value instanceof String && ((String) value).isEmpty());
    }

    public String getString()
    {
        return text(value);
    }

    /** the value as text, as getString() gives it */
    public String toString()
    {
        return getString();
    }

    public int getInt()
    {
        return (int) getLong();
    }

    public long getLong()
    {
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Boolean)
            return ((Boolean) value) ? 1 : 0;
        if (value instanceof String && !((String) value).trim().isEmpty())
            return (long) Double.parseDouble(((String) value).trim());
        return 0;
    }

    public double getDouble()
    {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof String && !((String) value).trim().isEmpty())
            return Double.parseDouble(((String) value).trim());
        return 0;
    }

    public float getFloat()
    {
        return (float) getDouble();
    }

    public boolean getBoolean()
    {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        return value instanceof String && toBoolean((String) value);
    }

    public Date getDate()
    {
        return value instanceof Date ? new Date(((Date) value).getTime()) : null;
    }

    public byte[] getBytes()
    {
        if (value instanceof byte[])
            return (byte[]) value;
        return value == null ? null : getString().getBytes();
    }

    public MaxType getInitialValue()
    {
        return new MaxType(initial, text(initial));
    }

    public MaxType getPreviousValue()
    {
        return new MaxType(previous, text(previous));
    }

    public MaxType getCurrentValue()
    {
        return new MaxType(value, text(value));
    }

    public MboValueData getMboValueData()
    {
        return new MboValueData(this);
    }

    public MboValueData getMboValueData(boolean withList)
    {
        return new MboValueData(this);
    }

    // ------------------------------------------------------------------ flags

    private boolean flagsInitialized;

    /** the record's initFieldFlagsOnMbo sets the value's flags as they are first read, once the record is set up, as the host calls it */
    private void initFlags()
    {
        if (flagsInitialized || !mbo.isSetUp())
            return;
        flagsInitialized = true;
        try
        {
            mbo.initFieldFlagsOnMbo(getName());
        }
        catch (MXException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public long getFlags()
    {
        initFlags();
        return flags;
    }

    public void setFlags(long flags)
    {
        this.flags = flags;
    }

    public void setFlag(long flag, boolean on)
    {
        flags = on ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag)
    {
        initFlags();
        return (flags & flag) == flag;
    }

    /** a field of a new record is read only with NOADD, of a record kept with NOUPDATE (READONLY both), or its record is; a record
     *  of a set kept nowhere (non-persistent) is never kept: its save writes nothing (the search dialog's doClearfilter) */
    public boolean isReadOnly()
    {
        initFlags();
        return (flags & (mbo.toBeAdded() || !mbo.getThisMboSetInternal().persistent() ? NOADD : NOUPDATE)) != 0 || mbo.isReadOnly();
    }

    public void setReadOnly(boolean on)
    {
        setFlag(READONLY, on);
    }

    public boolean isRequired()
    {
        return isFlagSet(REQUIRED);
    }

    public void setRequired(boolean on)
    {
        setFlag(REQUIRED, on);
    }

    public boolean isModified()
    {
        return modified;
    }

    /** saved: the value is the one the database holds; the action returned gives back its change (a save rolled back) */
    Runnable saved()
    {
        Object i = initial;
        boolean m = modified;
        initial = value;
        modified = false;
        return () -> { initial = i; modified = m; };
    }

    private long fieldAccess;

    public long getCurrentFieldAccess()
    {
        return fieldAccess;
    }

    public void setCurrentFieldAccess(long access)
    {
        fieldAccess = access;
    }

    public boolean isPersistent()
    {
        return info.isPersistent();
    }

    /** gives the attribute a new unique number */
    public void generateUniqueID() throws MXException
    {
        set(mbo.getThisMboSetInternal().nextId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    private boolean toBeValidated = true;

    /** whether a later validation of the record's values (an integration load's checkValidateErrors) takes this one */
    public void setToBeValidated(boolean on)
    {
        toBeValidated = on;
    }

    public boolean isToBeValidated()
    {
        return toBeValidated;
    }

    public void setGuaranteedUnique(boolean on)
    {
    }

    void startCheckpoint()
    {
        checkpoint = value;
    }

    public void rollbackToCheckpoint()
    {
        value = checkpoint;
    }

    // ------------------------------------------------------------------ setting

    public void setValue(String v) throws MXException
    {
        set(v, 0L);
    }

    public void setValue(String v, long access) throws MXException
    {
        set(v, access);
    }

    public void setValue(boolean v) throws MXException
    {
        set(v, 0L);
    }

    public void setValue(boolean v, long access) throws MXException
    {
        set(v, access);
    }

    public void setValue(int v) throws MXException
    {
        set((long) v, 0L);
    }

    public void setValue(long v) throws MXException
    {
        set(v, 0L);
    }

    public void setValue(double v) throws MXException
    {
        set(v, 0L);
    }

    public void setValue(double v, long access) throws MXException
    {
        set(v, access);
    }

    public void setValue(Date v) throws MXException
    {
        set(v, 0L);
    }

    public void setValue(Date v, long access) throws MXException
    {
        set(v, access);
    }

    public void setValueNull() throws MXException
    {
        set(null, 0L);
    }

    public void setValueNull(long access) throws MXException
    {
        set(null, access);
    }

    /** sets a value the way the host does: a value unchanged is left, else access, then validate, then action and the record's valueChanged() */
    void set(Object raw, long access) throws MXException
    {
        if (raw instanceof String && info.getDomainId() != null && ((String) raw).matches("!.+!"))
        {
            // "!INTERNAL!" names a value of the attribute's domain by its internal value
            String internal = ((String) raw).substring(1, ((String) raw).length() - 1);
            raw = MXServer.server().getMaximoDD().getTranslator().toExternalDefaultValue(info.getDomainId(), internal, mbo);
        }
        Object v = convert(raw);
        if (same(v, value))
            return;
        mbo.setUpForChange(); // a record read: its field classes set up before its first change
        if ((access & NOACCESSCHECK) == 0 && isReadOnly())
            throw new MXAccessException("access", "readonly", new Object[] {mbo.getName(), getName()});
        Object before = value;
        previous = value;
        value = v;
        if (!mbo.reading) // what a record's init() or its field classes' set as it is read is no change of it
        {
            modified = true;
            mbo.setModified(true);
            mbo.changes++;
        }
        if (info.isKey() || mbo.isNew())
            mbo.propagateKey(getName(), getString());
        delayed = (access & (NOVALIDATION | DELAYVALIDATION)) == DELAYVALIDATION;
        if ((access & NOVALIDATION) == 0 && !delayed)
        {
            try
            {
                validate();
                if (info.isKey() && mbo.getMboSetInfo().getKeyAttributes().length == 1 && mbo.getThisMboSetInternal().persistent())
                    mbo.validateKeyUniqueness(); // an object's one key, which another record holds, is refused as it is set
            }
            catch (MXException | RuntimeException e)
            {
                value = before;
                throw e;
            }
            catch (RemoteException e)
            {
                value = before;
                throw new MXSystemException("system", "remote", e);
            }
        }
        if ((access & NOACTION) == 0)
        {
            try
            {
                crossover(true);
                for (MboValueListener l : new ArrayList<>(listeners))
                    l.action();
                mbo.valueChanged();
            }
            catch (RemoteException e)
            {
                throw new MXSystemException("system", "remote", e);
            }
        }
        mbo.changed(this);
    }

    /** the registry's domain of the attribute, then each field class's validate() */
    public void validate() throws MXException
    {
        String domain = info.getDomainId();
        if (domain != null && !isNull())
        {
            List<String[]> values = MXServer.server().getRegistry().domains.get(domain);
            if (values != null && values.stream().noneMatch(d -> d[0].equalsIgnoreCase(getString())))
                throw new MXApplicationException("system", "notvalid", new Object[] {getString(), getName()});
        }
        try
        {
            crossover(false);
            for (MboValueListener l : new ArrayList<>(listeners))
                l.validate();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** a crossover domain's value names a record of its object (else it is not valid), whose fields the record takes, not
     *  validated, with their actions (a plan line's cost copied from a job licence counts in its work order's estimate) */
    private void crossover(boolean copy) throws MXException, RemoteException
    {
        List<String> c = info.getDomainId() == null ? null : MXServer.server().getRegistry().crossovers.get(info.getDomainId());
        if (c == null || isNull())
            return;
        MboSetRemote found = MXServer.server().getMboSet(c.get(0), mbo.getUserInfo());
        found.setWhere(new SqlFormat(mbo, c.get(1)).format());
        MboRemote source = found.getMbo(0);
        if (source == null)
            throw new MXApplicationException("system", "notvalid", new Object[] {getString(), getName()});
        if (copy)
            for (String f : c.subList(2, c.size()))
                mbo.setValue(f.contains(":") ? f.substring(f.indexOf(':') + 1) : f, source.getString(f.contains(":") ? f.substring(0, f.indexOf(':')) : f),
                        NOACCESSCHECK | NOVALIDATION);
    }

    public void validate(long access) throws MXException
    {
        if ((access & NOVALIDATION) == 0)
            validate();
    }

    /** gives the attribute the next key of its object */
    public void autoKey() throws MXException
    {
        set(mbo.nextKey(info), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    // ------------------------------------------------------------------ conversion

    /** the same value: an empty one is null, as the stand-in writes it */
    private static boolean same(Object a, Object b)
    {
        if (a instanceof byte[] && b instanceof byte[])
            return Arrays.equals((byte[]) a, (byte[]) b);
        a = "".equals(a) ? null : a;
        b = "".equals(b) ? null : b;
        return a == null ? b == null : a.equals(b);
    }

    static boolean toBoolean(String s)
    {
        s = s.trim();
        return s.equals("1") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES") || s.equalsIgnoreCase("TRUE");
    }

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "HH:mm:ss", "HH:mm"};

    /** a value of any Java type, as the attribute's type keeps it */
    Object convert(Object raw) throws MXException
    {
        return convert(raw, true);
    }

    /** typed: a text set (or a default) is upper- or lower-cased by its type; one read from the database is kept as stored (a
     * synonym domain's mixed-case MAXVALUE, MapManager.setMLValuesForMapTipDefault), as the host reads it */
    Object convert(Object raw, boolean typed) throws MXException
    {
        if (raw == null)
            return null;
        if (raw instanceof java.sql.Clob)
        {
            try
            {
                java.sql.Clob c = (java.sql.Clob) raw;
                raw = c.getSubString(1, (int) c.length());
            }
            catch (java.sql.SQLException e)
            {
                throw new MXApplicationException("system", "sql", e);
            }
        }
        if (raw instanceof java.sql.Blob)
        {
            try
            {
                java.sql.Blob b = (java.sql.Blob) raw;
                return b.getBytes(1, (int) b.length());
            }
            catch (java.sql.SQLException e)
            {
                throw new MXApplicationException("system", "sql", e);
            }
        }
        String type = info.getType();
        try
        {
            if (info.isBoolean())
            {
                if (raw instanceof Boolean)
                    return raw;
                if (raw instanceof Number)
                    return ((Number) raw).intValue() != 0;
                String s = raw.toString().trim();
                if (!s.isEmpty() && !toBoolean(s) && !s.matches("(?i)0|N|NO|FALSE")) // neither yes nor no
                    throw new MXApplicationException("system", "notvalid", new Object[] {raw, getName()});
                return s.isEmpty() ? null : toBoolean(s);
            }
            if (info.isInteger())
            {
                if (raw instanceof Number)
                    return ((Number) raw).longValue();
                if (raw instanceof Boolean)
                    return ((Boolean) raw) ? 1L : 0L;
                String s = raw.toString().trim().replace(",", "");
                return s.isEmpty() ? null : (long) Double.parseDouble(s);
            }
            if (info.isNumeric())
            {
                if (raw instanceof Number)
                    return ((Number) raw).doubleValue();
                String s = raw.toString().trim().replace(",", "");
                if (s.isEmpty())
                    return null;
                if (type.equals("DURATION") && s.contains(":"))
                {
                    String[] hm = s.split(":");
                    return Integer.parseInt(hm[0]) + Integer.parseInt(hm[1]) / 60.0;
                }
                return Double.parseDouble(s);
            }
            if (info.isDate())
            {
                if (raw instanceof Date)
                    return new Date(((Date) raw).getTime());
                String s = raw.toString().trim();
                if (s.isEmpty())
                    return null;
                for (String f : DATE_FORMATS)
                {
                    try
                    {
                        SimpleDateFormat df = new SimpleDateFormat(f, Locale.ENGLISH);
                        df.setLenient(false);
                        return df.parse(s);
                    }
                    catch (ParseException next)
                    {
                        // try the next form
                    }
                }
                throw new NumberFormatException(s);
            }
            if (type.equals("BLOB"))
                return raw instanceof byte[] ? raw : raw.toString().getBytes();
        }
        catch (NumberFormatException e)
        {
            throw new MXApplicationException("system", "invalidformat", new Object[] {raw, getName()}, e);
        }
        String s = raw instanceof Date ? text(raw) : raw instanceof Boolean ? (((Boolean) raw) ? "Y" : "N") : raw.toString();
        if (raw instanceof Double && ((Double) raw) == Math.rint((Double) raw))
            s = Long.toString(((Double) raw).longValue());
        if (typed && type.equals("UPPER"))
            s = s.toUpperCase();
        else if (typed && type.equals("LOWER"))
            s = s.toLowerCase();
        if (info.getLength() > 0 && s.length() > info.getLength() && !type.equals("LONGALN") && !type.equals("CLOB"))
            throw new MXApplicationException("system", "toolong", new Object[] {s, getName(), info.getLength()});
        return s;
    }

    /** the value as the user sees it */
    String text(Object v)
    {
        if (v == null)
            return "";
        if (v instanceof Boolean)
            return ((Boolean) v) ? "Y" : "N";
        if (v instanceof Date)
        {
            String f = info.getType().equals("DATE") ? "yyyy-MM-dd" : info.getType().equals("TIME") ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
            return new SimpleDateFormat(f, Locale.ENGLISH).format((Date) v);
        }
        if (v instanceof Double)
        {
            if (info.getType().equals("FLOAT"))
            {
                double d = (Double) v;
                return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
            }
            return String.format(Locale.ENGLISH, "%." + info.getScale() + "f", (Double) v);
        }
        if (v instanceof byte[])
            return new String((byte[]) v);
        return v.toString();
    }
}
