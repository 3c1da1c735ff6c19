// Stand-in for the host's host framework (FldOwnerTable): written from the callers in the program.
package psdi.app.escalation;

public class FldOwnerTable extends psdi.mbo.MboValueAdapter
{

    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setLookupKeyMapInOrder(java.lang.String[] targets, java.lang.String[] sources) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /**
     * Keeps neither argument in this stub, whereas Maximo's table domains keep the relationship to
     * validate the value and build its list.
     */
    public void setRelationship(java.lang.String objectName, java.lang.String where) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldOwnerTable(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
