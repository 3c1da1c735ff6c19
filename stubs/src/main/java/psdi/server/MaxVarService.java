// Stand-in for the host framework's MaxVarService (registered as MAXVARS): the server's variables, kept in MAXVARS
// (VARNAME, VARVALUE, and ORGID or SITEID for a variable of an organization or site, as its type says: the
// property "maxvartype.NAME", ORG, SITE or else SYSTEM); a variable without a row is read from the registry's
// properties "maxvar.NAME.ORGORSITE" or "maxvar.NAME".
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class MaxVarService extends AppService implements MaxVarServiceRemote, psdi.mbo.MboConstants
{
    public MaxVarService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public MaxVarService getMaxVar()
    {
        return this;
    }

    public String getString(String varName, String orgOrSite) throws MXException, RemoteException
    {
        MXServer s = getMXServer();
        MboRemote row = getVariable(varName, orgOrSite);
        if (row != null)
            return row.getString("VARVALUE");
        String v = orgOrSite == null ? null : s.getProperty("maxvar." + varName.toUpperCase() + "." + orgOrSite.toUpperCase());
        if (v == null)
            v = s.getProperty("maxvar." + varName.toUpperCase());
        return v == null ? "" : v;
    }

    /** the MAXVARS row of a variable: of the organization or site given (the column its type says), else the one of neither */
    MboRemote getVariable(String varName, String orgOrSite) throws MXException, RemoteException
    {
        if (getMXServer().getRegistry().getObject("MAXVARS") == null)
            return null;
        String type = getMaxVarType(varName).toUpperCase();
        String column = type.equals("ORG") ? "orgid" : type.equals("SITE") ? "siteid" : null;
        boolean own = column != null && orgOrSite != null && !orgOrSite.isEmpty();
        SqlFormat sql = new SqlFormat(getMXServer().getSystemUserInfo(),
                "varname = :1 and " + (own ? column + " = :2" : "orgid is null and siteid is null"));
        sql.setObject(1, "MAXVARS", "VARNAME", varName.toUpperCase());
        if (own)
            sql.setObject(2, "MAXVARS", column.toUpperCase(), orgOrSite.toUpperCase());
        MboSetRemote vars = getMXServer().getMboSet("MAXVARS", getMXServer().getSystemUserInfo());
        vars.setWhere(sql.format());
        MboRemote row = vars.getMbo(0);
        return row != null || !own ? row : getVariable(varName, null);
    }

    /** keeps a variable's value, of the organization or site given where its type says so */
    public void setValue(String varName, String orgOrSite, String value) throws MXException, RemoteException
    {
        String type = getMaxVarType(varName).toUpperCase();
        String column = type.equals("ORG") ? "ORGID" : type.equals("SITE") ? "SITEID" : null;
        boolean own = column != null && orgOrSite != null && !orgOrSite.isEmpty();
        MboRemote row = getVariable(varName, own ? orgOrSite : null);
        if (row != null && own && !orgOrSite.equalsIgnoreCase(row.getString(column)))
            row = null; // the system's row, which the organization's or site's value does not change
        MboSetRemote vars = row != null ? row.getThisMboSet() : getMXServer().getMboSet("MAXVARS", getMXServer().getSystemUserInfo());
        if (row == null)
        {
            row = vars.add();
            row.setValue("VARNAME", varName.toUpperCase(), NOACCESSCHECK);
            if (own)
                row.setValue(column, orgOrSite.toUpperCase(), NOACCESSCHECK);
        }
        row.setValue("VARVALUE", value, NOACCESSCHECK);
        vars.save();
    }

    public boolean getBoolean(String varName, String orgOrSite) throws MXException, RemoteException
    {
        String v = getString(varName, orgOrSite);
        return v.equals("1") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true");
    }

    public int getInt(String varName, String orgOrSite) throws MXException, RemoteException
    {
        String v = getString(varName, orgOrSite);
        return v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    public String getMaxVarType(String varName) throws MXException, RemoteException
    {
        String v = getMXServer().getProperty("maxvartype." + varName.toUpperCase());
        return v == null ? "SYSTEM" : v;
    }
}
