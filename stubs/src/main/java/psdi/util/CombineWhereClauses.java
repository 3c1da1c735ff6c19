// Stand-in for the host's host framework (CombineWhereClauses): written from the callers in the program.
package psdi.util;

public class CombineWhereClauses
{
    private final StringBuilder where = new StringBuilder();

    /** joins a where clause to those before it with and; an empty one adds nothing */
    public void addWhere(java.lang.String clause) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (clause == null || clause.trim().isEmpty())
            return;
        where.append(where.length() == 0 ? "" : " and ").append('(').append(clause.trim()).append(')');
    }

    public java.lang.String getWhereClause() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return where.toString();
    }

    public CombineWhereClauses(java.lang.String clause) throws psdi.util.MXException, java.rmi.RemoteException
    {
        addWhere(clause);
    }

    public CombineWhereClauses() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
