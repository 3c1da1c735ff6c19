// Stand-in for the host framework's reconciliation crontask (ReconciliationCronTask): it declares the reconciliation task it
// runs (RECONTASKNAME), which its instances' parameter rows name; the reconciliation engine that would run it is not here,
// so a run is refused.
package psdi.app.recontask;

import psdi.app.system.CrontaskParamInfo;
import psdi.util.MXException;

public class ReconciliationCronTask extends psdi.server.SimpleCronTask
{
    public CrontaskParamInfo[] getParameters() throws MXException, java.rmi.RemoteException
    {
        CrontaskParamInfo task = new CrontaskParamInfo();
        task.setName("RECONTASKNAME");
        return new CrontaskParamInfo[] {task};
    }

    public void cronAction()
    {
        throw new UnsupportedOperationException("the reconciliation engine is not in the host stand-in");
    }
}
