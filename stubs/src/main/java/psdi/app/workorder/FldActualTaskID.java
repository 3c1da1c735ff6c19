// Stand-in for the host's host framework (FldActualTaskID): written from the callers in the part folders.
package psdi.app.workorder;

public class FldActualTaskID extends psdi.mbo.MboValueAdapter
{

    public java.lang.String getListCriteria() throws psdi.util.MXException
    {
        return null;
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException
    {
    }

    public FldActualTaskID(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
    }
}
