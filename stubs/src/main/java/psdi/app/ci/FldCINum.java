// Stand-in for the host's host framework (FldCINum): written from the callers in the part folders.
package psdi.app.ci;

public class FldCINum extends psdi.mbo.MboValueAdapter
{

    public java.lang.String getListCriteria() throws psdi.util.MXException
    {
        return null;
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldCINum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }

    public FldCINum(psdi.mbo.MboValue p0, java.lang.String p1) throws psdi.util.MXException
    {
    }
}
