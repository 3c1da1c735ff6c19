// Stand-in for the host's host framework (PMCOMParentV): written from the callers in the part folders.
package psdi.common_pmp;

public class PMCOMParentV
{

    protected void init() throws java.lang.Exception
    {
    }

    protected void process() throws java.lang.Exception
    {
    }

    public java.lang.String getSequenceTextFor(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String queryOneResult(java.lang.String p0)
    {
        return null;
    }
    protected java.lang.Object scriptFileName;

    public PMCOMParentV(java.sql.Connection p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public PMCOMParentV(java.sql.Connection p0, java.io.PrintStream p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public PMCOMParentV(java.sql.Connection p0, java.util.HashMap p1, java.io.PrintStream p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void executeSQL(java.lang.String p0)
    {
    }
}
