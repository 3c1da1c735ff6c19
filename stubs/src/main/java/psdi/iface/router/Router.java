// Stand-in for the host's integration framework (Router): hands out the handler of an end point, as the
// registry's MAXENDPOINT (its handler, MAXHANDLER's class) and MAXENDPOINTDTL (its properties) give it.
package psdi.iface.router;

import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class Router
{

    public static psdi.iface.router.RouterHandler getHandler(java.lang.String endPointName) throws psdi.util.MXException
    {
        try
        {
            MboRemote endPoint = find("MAXENDPOINT", "ENDPOINTNAME", endPointName);
            Map<String, MaxEndPointPropInfo> properties = new HashMap<>();
            MboSetRemote details = endPoint.getMboSet("MAXENDPOINTDTL");
            for (int i = 0; details.getMbo(i) != null; i++)
            {
                MboRemote detail = details.getMbo(i);
                properties.put(detail.getString("PROPERTY"), new MaxEndPointPropInfo(detail.isNull("VALUE") ? null : detail.getString("VALUE")));
            }
            String handler = endPoint.getString("HANDLERNAME");
            String className = find("MAXHANDLER", "HANDLERNAME", handler).getString("HANDLERCLASS");
            return (RouterHandler) Class.forName(className).getConstructor(MaxEndPointInfo.class)
                    .newInstance(new MaxEndPointInfo(endPointName, handler, properties));
        }
        catch (MXException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new MXSystemException("iface", "handlernotfound", new Object[] {endPointName}, e);
        }
    }

    private static MboRemote find(String object, String attribute, String value) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        set.setQbe(attribute, value);
        set.setQbeExactMatch(true);
        MboRemote found = set.getMbo(0);
        if (found == null)
            throw new MXApplicationException("iface", "noendpoint", new Object[] {value});
        return found;
    }

    public static psdi.iface.router.RouterHandler getHandlerImpl(java.lang.String handlerName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
