// Stand-in for the host's integration service of the management products (OmpService, registered as OMP): an OMP's
// integration module (IM) for an operation, the IM its OMPIMRLN row names with the end point it calls through; the IM's
// service invoker (IM.CLASSNAME) with that end point and operation; a launch entry's URL (MAXLAUNCHENTRY.CONSOLEURL).
package psdi.iface.omp;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OmpService extends AppService implements OmpServiceRemote
{
    public OmpService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    private MboRemote row(String object, String attribute, String value, UserInfo user) throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet(object, user);
        SqlFormat where = new SqlFormat(attribute + " = :1");
        where.setObject(1, object, attribute, value);
        set.setWhere(where.format());
        return set.getMbo(0);
    }

    /** the IM of the OMP's OMPIMRLN row (the operation's namespace aside), else null */
    public OmpImLmoRelInfo getPreferredIM(String ompGuid, String lmo, String namespace) throws MXException, RemoteException
    {
        MboRemote rln = row("OMPIMRLN", "OMPGUID", ompGuid, getMXServer().getSystemUserInfo());
        return rln == null || rln.isNull("IMNAME") ? null : new OmpImLmoRelInfo(ompGuid, rln.getString("IMNAME"), rln.getString("ENDPOINTNAME"), lmo);
    }

    /** the IM's service invoker ("IM"), its end point ("endpoint") and the operation ("LMO"); an IM not there, none */
    public Map getServiceInvoker(OmpImLmoRelInfo info, UserInfo user) throws MXException, RemoteException
    {
        Map<String, Object> invoker = new HashMap<>();
        MboRemote im = row("IM", "IMNAME", info.getImName(), user);
        if (im == null)
            return invoker;
        try
        {
            invoker.put("IM", Class.forName(im.getString("CLASSNAME")).getConstructor().newInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXApplicationException("system", "nocustomclass", new Object[] {im.getString("CLASSNAME")}, e);
        }
        invoker.put("endpoint", info.getEndPointName());
        invoker.put("LMO", info.getLmoName());
        return invoker;
    }

    /** the launch entry's URL */
    public String getURL(String launchEntryName, Object value, MboRemote mbo) throws MXException, RemoteException
    {
        MboRemote entry = row("MAXLAUNCHENTRY", "LAUNCHENTRYNAME", launchEntryName, mbo.getUserInfo());
        if (entry == null)
            throw new MXApplicationException("system", "notvalid", new Object[] {launchEntryName, "LAUNCHENTRYNAME"});
        return entry.getString("CONSOLEURL");
    }
}
