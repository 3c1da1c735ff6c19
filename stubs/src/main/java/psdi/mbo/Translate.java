// Stand-in for the host framework's Translate: maps between the values users see and the internal
// values of the registry's domains ("domain DOMAINID VALUE INTERNALVALUE [default]").
package psdi.mbo;

import java.util.Collections;
import java.util.List;

import psdi.server.HostRegistry;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Translate extends Translator
{
    private final HostRegistry registry;

    public Translate(HostRegistry registry)
    {
        this.registry = registry;
    }

    /** the stand-in reads the registry's domains as it translates: there is nothing to load */
    public void init()
    {
    }

    private List<String[]> values(String domainId)
    {
        List<String[]> l = domainId == null ? null : registry.domains.get(domainId.toUpperCase());
        return l == null ? Collections.emptyList() : l;
    }

    /** the internal value of a value of a domain; a value a domain of the registry lacks is not valid (as a field's
     *  value is), one of a domain the registry does not hold is taken as it is; an empty one has none (null) */
    public String toInternalString(String domainId, String value) throws MXException
    {
        if (value == null || value.isEmpty())
            return null;
        for (String[] v : values(domainId))
            if (v[0].equalsIgnoreCase(value))
                return v[1];
        if (!values(domainId).isEmpty())
            throw new MXApplicationException("system", "notvalid", new Object[] {value, domainId});
        return value;
    }

    public String toInternalString(String domainId, String value, MboRemote mbo) throws MXException
    {
        return toInternalString(domainId, value);
    }

    public String toExternalDefaultValue(String domainId, String internal, MboRemote mbo) throws MXException
    {
        String first = null;
        for (String[] v : values(domainId))
        {
            if (v[1].equalsIgnoreCase(internal))
            {
                if (v[2].equals("default"))
                    return v[0];
                if (first == null)
                    first = v[0];
            }
        }
        return first != null ? first : internal;
    }

    public String toExternalDefaultValue(String domainId, String internal, String siteId, String orgId) throws MXException
    {
        return toExternalDefaultValue(domainId, internal, (MboRemote) null);
    }

    public String toExternalDefaultValue(String domainId, String internal) throws MXException
    {
        return toExternalDefaultValue(domainId, internal, null);
    }

    /** the values that stand for an internal value, quoted and separated by commas, for SQL */
    public String toExternalList(String domainId, String internal)
    {
        StringBuilder b = new StringBuilder();
        for (String[] v : values(domainId))
            if (v[1].equalsIgnoreCase(internal))
                b.append(b.length() == 0 ? "" : ",").append('\'').append(v[0].replace("'", "''")).append('\'');
        return b.length() > 0 ? b.toString() : "'" + internal.replace("'", "''") + "'";
    }

    /** the values that stand for any of the internal values, quoted and separated by commas, for SQL */
    public String toExternalList(String domainId, String[] internals)
    {
        StringBuilder b = new StringBuilder();
        for (String internal : internals)
            b.append(b.length() == 0 ? "" : ",").append(toExternalList(domainId, internal));
        return b.toString();
    }

    public String toExternalList(String domainId, String[] internals, MboRemote mbo)
    {
        return toExternalList(domainId, internals);
    }

    public String toExternalList(String domainId, String internal, MboRemote mbo)
    {
        return toExternalList(domainId, internal);
    }

    public String toExternalList(String domainId, String internal, String siteId, String orgId)
    {
        return toExternalList(domainId, internal);
    }

    /** the values that stand for an internal value */
    public String[] getExternalValues(String domainId, String internal, MboRemote mbo)
    {
        List<String> res = new java.util.ArrayList<>();
        for (String[] v : values(domainId))
            if (v[1].equalsIgnoreCase(internal))
                res.add(v[0]);
        return res.toArray(new String[0]);
    }

    public String[] getExternalValues(String domainId, String internal)
    {
        return getExternalValues(domainId, internal, null);
    }

    /** the domain's values, each as {value, internal value} */
    public java.util.Vector<String[]> getValuesVector(String domainId, String siteId, String orgId)
    {
        java.util.Vector<String[]> res = new java.util.Vector<>();
        for (String[] v : values(domainId))
            res.add(new String[] {v[0], v[1]});
        return res;
    }

    /** the internal value, or the value itself where the domain lacks it */
    public String toInternalStringNoException(String domainId, String value, MboRemote mbo)
    {
        try
        {
            return toInternalString(domainId, value);
        }
        catch (MXException e)
        {
            return value;
        }
    }
}
