// Stand-in for the host framework's SqlFormat: turns a where clause with bind variables into SQL.
//   :1, :2 ...        the values given by setObject, setInt, setDate and the like, by index (one not given stays)
//   :attribute        the attribute of the record the format was made with (of a condition of an object's rows, its column)
//   :user             the user's name, where no record is given
//   :datetime         now, where no record is given (a set's own where clause: the escalation's past-due reservations)
//   :yes, :no         the true and false of a YORN attribute (1 and 0)
//   :&personid&, :&userid&, :&username&   the user's person and user name
//   :&date&, :&datetime&                  now
//   :&mboname&        the record's object name
// Strings become quoted literals; quoted text in the clause is left alone.
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SqlFormat
{
    private final String sql;
    private final MboRemote mbo;
    private final UserInfo user;
    private final Map<Integer, String> params = new HashMap<>();
    private boolean ignoreUnresolved;
    private MboSetInfo rows;

    public SqlFormat(String sql)
    {
        this((MboRemote) null, (UserInfo) null, sql);
    }

    public SqlFormat(MboRemote mbo, String sql)
    {
        this(mbo, null, sql);
    }

    public SqlFormat(UserInfo user, String sql)
    {
        this(null, user, sql);
    }

    /** a condition of an object's rows for a user (a data restriction's, DataRestrictionCache): a bind of the record's own
     * attribute is its column, named by the object as the set's query names its rows */
    SqlFormat(UserInfo user, MboSetInfo rows, String sql)
    {
        this(null, user, sql);
        this.rows = rows;
    }

    public SqlFormat(Locale locale, TimeZone timeZone, String sql)
    {
        this((MboRemote) null, (UserInfo) null, sql);
    }

    private SqlFormat(MboRemote mbo, UserInfo user, String sql)
    {
        this.mbo = mbo;
        this.user = user;
        this.sql = sql == null ? "" : sql;
    }

    /** a value to put between the quotes of a SQL string: its quotes doubled */
    public static String getSQLString(String value)
    {
        return value == null ? "" : value.replace("'", "''");
    }

    /** a value as a SQL string literal */
    static String literal(String value)
    {
        return value == null ? "null" : "'" + getSQLString(value) + "'";
    }

    static String dateLiteral(Date d)
    {
        return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(d) + "'";
    }

    /** binds an index to a value typed as the attribute of the object is */
    public void setObject(int index, String objectName, String attribute, String value) throws MXException, java.rmi.RemoteException
    {
        MboSetInfo info = MXServer.server().getMaximoDD().getMboSetInfo(objectName);
        MboValueInfo vi = info == null ? null : info.getMboValueInfo(attribute);
        if (value == null || value.isEmpty())
            params.put(index, "null");
        else if (vi != null && vi.isBoolean())
            params.put(index, MboValue.toBoolean(value) ? "1" : "0");
        else if (vi != null && vi.isNumeric())
            params.put(index, Double.toString(Double.parseDouble(value.trim().replace(",", ""))).replaceAll("\\.0$", ""));
        else if (vi != null && ("UPPER".equals(vi.getType()) || "LOWER".equals(vi.getType())))
            params.put(index, literal("UPPER".equals(vi.getType()) ? value.toUpperCase() : value.toLowerCase())); // as the attribute keeps it
        else
            params.put(index, literal(value));
    }

    public void setInt(int index, int value)
    {
        params.put(index, Integer.toString(value));
    }

    public void setLong(int index, long value)
    {
        params.put(index, Long.toString(value));
    }

    public void setDouble(int index, double value)
    {
        params.put(index, Double.toString(value));
    }

    public void setBoolean(int index, boolean value)
    {
        params.put(index, value ? "1" : "0");
    }

    public void setDate(int index, Date value)
    {
        params.put(index, value == null ? "null" : dateLiteral(value));
    }

    /** a point in time to the millisecond, as a timestamp is stored (a record dated in the same second as the value, after it, is later) */
    public void setTimestamp(int index, Date value)
    {
        params.put(index, value == null ? "null" : "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(value) + "'");
    }

    public void setIgnoreUnresolved(boolean on)
    {
        ignoreUnresolved = on;
    }

    public void validateFormat() throws MXException
    {
        resolve(true);
    }

    /** the SQL with its variables put in, as the host gives it without a checked error: one it cannot read is the caller's mistake */
    public String format()
    {
        try
        {
            return resolve(true);
        }
        catch (MXException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** the text with its variables put in, unquoted */
    public String resolveContent() throws MXException
    {
        return resolve(false);
    }

    private String resolve(boolean sqlLiterals) throws MXException
    {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int n = sql.length();
        while (i < n)
        {
            char c = sql.charAt(i);
            if (c == '\'' && sqlLiterals)
            {
                int j = i + 1;
                while (j < n)
                {
                    if (sql.charAt(j) == '\'')
                    {
                        if (j + 1 < n && sql.charAt(j + 1) == '\'')
                            j += 2;
                        else
                            break;
                    }
                    else
                        j++;
                }
                out.append(sql, i, Math.min(j + 1, n));
                i = j + 1;
                continue;
            }
            if (c == ':' && i + 1 < n)
            {
                int j = i + 1;
                if (sql.charAt(j) == '&')
                {
                    int end = sql.indexOf('&', j + 1);
                    java.util.regex.Matcher list = SYNONYMLIST.matcher(sql).region(i, n);
                    if (list.lookingAt())
                    {
                        // the values of a domain that stand for the internal values named: :&synonymlist&_DOMAIN[A,B]
                        out.append(MXServer.server().getMaximoDD().getTranslator().toExternalList(list.group(1).toUpperCase(), list.group(2).split("\\s*,\\s*")));
                        i = list.end();
                        continue;
                    }
                    if (end > 0)
                    {
                        out.append(special(sql.substring(j + 1, end), sqlLiterals));
                        i = end + 1;
                        continue;
                    }
                }
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_' || sql.charAt(j) == '.'))
                    j++;
                while (j > i + 1 && sql.charAt(j - 1) == '.')
                    j--;
                if (j > i + 1)
                {
                    String name = sql.substring(i + 1, j);
                    String v = variable(name, sqlLiterals);
                    if (v != null)
                    {
                        out.append(v);
                        i = j;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private String variable(String name, boolean sqlLiterals) throws MXException
    {
        if (name.chars().allMatch(Character::isDigit))
        {
            String v = params.get(Integer.parseInt(name)); // one not bound stays in the text, for a format made of it later
            return v == null ? null : sqlLiterals ? v : unquote(v);
        }
        if (name.equalsIgnoreCase("yes"))
            return sqlLiterals ? "1" : "Y";
        if (name.equalsIgnoreCase("no"))
            return sqlLiterals ? "0" : "N";
        if (mbo == null && name.equalsIgnoreCase("datetime"))
            return special(name, sqlLiterals);
        if (mbo == null && rows != null && rows.getMboValueInfo(name) != null)
            return rows.getName() + "." + name;
        if (mbo == null && name.equalsIgnoreCase("user"))
            return special("userid", sqlLiterals);
        if (mbo == null)
        {
            if (ignoreUnresolved)
                return null;
            throw new MXApplicationException("system", "unboundvariable", new Object[] {name, sql});
        }
        MboValue v;
        try
        {
            v = ((Mbo) mbo).getMboValue(name);
        }
        catch (MXException e)
        {
            if (ignoreUnresolved)
                return null;
            throw e;
        }
        if (!sqlLiterals)
            return v.getString();
        if (v.isNull())
            return "null";
        MboValueInfo vi = v.getMboValueInfo();
        if (vi.isBoolean())
            return v.getBoolean() ? "1" : "0";
        if (vi.isInteger())
            return Long.toString(v.getLong());
        if (vi.isNumeric())
            return Double.toString(v.getDouble());
        if (vi.isDate())
            return dateLiteral(v.getDate());
        return literal(v.getString());
    }

    private static final java.util.regex.Pattern SYNONYMLIST = java.util.regex.Pattern.compile(":&synonymlist&_(\\w+)\\[([^\\]]*)\\]", java.util.regex.Pattern.CASE_INSENSITIVE);

    private String special(String name, boolean sqlLiterals) throws MXException
    {
        UserInfo u;
        try
        {
            u = user != null ? user : mbo != null ? ((Mbo) mbo).getThisMboSetInternal().getUserInfo() : MXServer.server().getSystemUserInfo();
        }
        catch (RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
        String v;
        switch (name.toLowerCase())
        {
            case "personid":
                v = u.getPersonId();
                break;
            case "userid":
            case "username":
                v = u.getUserName();
                break;
            case "mboname":
                v = mbo == null ? "" : ((Mbo) mbo).getName();
                break;
            case "date":
            case "datetime":
            case "sysdate":
                return sqlLiterals ? dateLiteral(MXServer.server().getDate()) : MXServer.server().getDate().toString();
            default:
                if (ignoreUnresolved)
                    return ":&" + name + "&";
                throw new MXApplicationException("system", "unboundvariable", new Object[] {name, sql});
        }
        return sqlLiterals ? literal(v) : v;
    }

    private static String unquote(String v)
    {
        return v.startsWith("'") && v.endsWith("'") && v.length() > 1 ? v.substring(1, v.length() - 1).replace("''", "'") : v;
    }
}
