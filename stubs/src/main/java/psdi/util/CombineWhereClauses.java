// Stand-in for the host's host framework (CombineWhereClauses): written from the callers in the part folders.
package psdi.util;

public class CombineWhereClauses
{

    public void addWhere(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getWhereClause() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public CombineWhereClauses(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public CombineWhereClauses() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
