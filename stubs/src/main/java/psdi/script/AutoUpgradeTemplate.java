// Stand-in for the host's host framework (AutoUpgradeTemplate): written from the callers in the part folders.
package psdi.script;

public class AutoUpgradeTemplate
{

    protected void process() throws psdi.util.MXException, java.rmi.RemoteException, java.lang.Exception
    {
    }

    public void runConfigRestoreAndDrop() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.lang.Object con;
    protected java.io.PrintStream out;
    protected java.lang.Object scriptFileName;

    public AutoUpgradeTemplate(java.sql.Connection p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AutoUpgradeTemplate(java.sql.Connection p0, java.util.HashMap p1, java.io.PrintStream p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AutoUpgradeTemplate(java.sql.Connection p0, java.io.PrintStream p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
