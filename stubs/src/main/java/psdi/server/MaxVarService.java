// Stand-in for the host framework's MaxVarService (registered as MAXVARS): the server's variables, read
// from the registry's properties "maxvar.NAME" or, for one organization or site, "maxvar.NAME.ORGORSITE".
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MaxVarService extends AppService implements MaxVarServiceRemote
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
        String v = orgOrSite == null ? null : s.getProperty("maxvar." + varName.toUpperCase() + "." + orgOrSite.toUpperCase());
        if (v == null)
            v = s.getProperty("maxvar." + varName.toUpperCase());
        return v == null ? "" : v;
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
