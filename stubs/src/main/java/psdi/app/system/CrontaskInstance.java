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

    /** a new instance gets a parameter row (PARAMETER) of each parameter its crontask's class declares, with its default; a
     * parameter already given a row (its name in any case) keeps that value */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (toBeAdded())
        {
            psdi.server.HostRegistry.Entry crontask = psdi.server.MXServer.getMXServer().getRegistry().crontasks.get(getString("CRONTASKNAME").toUpperCase());
            psdi.mbo.MboSetRemote rows = getMboSet("PARAMETER");
            java.util.Set<String> given = new java.util.HashSet<>();
            for (int i = 0; rows.getMbo(i) != null; i++)
                given.add(rows.getMbo(i).getString("PARAMETER").toUpperCase());
            try
            {
                if (crontask != null)
                    for (CrontaskParamInfo p : ((psdi.server.SimpleCronTask) Class.forName(crontask.className).getConstructor().newInstance()).getParameters())
                        if (given.add(p.getName().toUpperCase()))
                        {
                            psdi.mbo.MboRemote row = rows.add();
                            row.setValue("PARAMETER", p.getName(), NOACCESSCHECK);
                            row.setValue("VALUE", p.getDefault(), NOACCESSCHECK);
                        }
            }
            catch (ReflectiveOperationException e)
            {
                throw new psdi.util.MXSystemException("system", "crontask", e);
            }
        }
        super.save();
    }

    /** an instance deleted takes its parameter rows (PARAMETER) with it, saved with it, so a new one of its name gets the defaults */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("PARAMETER").deleteAll(NOACCESSCHECK);
    }

    /** restored, it gets them back */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        getMboSet("PARAMETER").undeleteAll();
    }

    /** the stand-in keeps a task's parameters with the task (SimpleCronTask.getParamAsString): none here */
    public CrontaskParamSetRemote getParameterSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
