// Stand-in for the host's host framework (FldOrganizationID): written from the callers in the part folders.
package psdi.app.site;

public class FldOrganizationID extends psdi.mbo.MboValueAdapter
{

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldOrganizationID(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
    }
}
