// Stand-in for the host framework's CrontaskInstance: the record of a crontask's instance (CRONTASKNAME,
// INSTANCENAME) that a running task (SimpleCronTask.getCrontaskInstance()) hands to the code it calls.
package psdi.app.system;

public class CrontaskInstance extends psdi.mbo.Mbo implements CrontaskInstanceRemote
{
    public CrontaskInstance(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the crontask and instance names, as "CRONTASKNAME.INSTANCENAME" */
    public java.lang.String getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("CRONTASKNAME") + "." + getString("INSTANCENAME");
    }

    /** the stand-in keeps a task's parameters with the task (SimpleCronTask.getParamAsString): none here */
    public CrontaskParamSetRemote getParameterSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
