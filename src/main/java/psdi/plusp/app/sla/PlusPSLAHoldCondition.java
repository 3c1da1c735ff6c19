/*
 * Custom condition that checks a system variable for a hold state and supplies no where clause.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;

public class PlusPSLAHoldCondition
  implements CustomCondition
{
  public boolean evaluateCondition(MboRemote mboremote, Object obj)
    throws MXException, RemoteException
  {
    // Reads the named system variable with an empty default; the condition is true whenever that
    // read returns a non-null string.
    String stoppedState = ((MaxVarService)MXServer.getMXServer().lookup("MAXVARS")).getMaxVar().getString("DBTSDCOM_PMP", "");

    return stoppedState !=null;
  }

  public String toWhereClause(Object obj, MboSetRemote mboSet)
    throws MXException, RemoteException
  {
    return null;
  }
}
