// Stand-in for the host's host framework (MboQbe): written from the callers in the program.
package psdi.mbo;

public class MboQbe
{

    private final psdi.mbo.MboSetInfo info;
    private final java.util.Map<String, String> qbe = new java.util.LinkedHashMap<>();
    private String operator = " and ";

    /** the where clause of the values given: a text attribute's holds the value (any case), another's is it; the
     * conditions joined by and, or by or once setOperatorOr is called (an attribute without a column is left out) */
    public java.lang.String getWhere() throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder b = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : qbe.entrySet())
        {
            MboValueInfo vi = info.getMboValueInfo(e.getKey());
            if (vi == null || !vi.isPersistent())
                continue;
            String v = SqlFormat.getSQLString(e.getValue());
            b.append(b.length() > 0 ? operator : "").append(vi.isNumeric() || vi.isDate() || vi.isBoolean()
                ? e.getKey() + " = '" + v + "'" : "upper(" + e.getKey() + ") like upper('%" + v + "%')");
        }
        return b.length() == 0 ? "" : "(" + b + ")";
    }

    public void setOperatorOr() throws psdi.util.MXException, java.rmi.RemoteException
    {
        operator = " or ";
    }

    /** the value that each of the attributes is to match */
    public void setQbe(java.lang.String[] attributes, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (String attribute : attributes)
            qbe.put(attribute.toUpperCase(), value);
    }

    public MboQbe(psdi.mbo.MboSetInfo setInfo, java.util.Locale locale, java.util.TimeZone timeZone, boolean processML, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        info = setInfo;
    }
}
