// Stand-in for the host's host framework (FldCompany): written from the callers in the part folders.
package psdi.app.company;

public class FldCompany extends psdi.mbo.MboValueAdapter
{

    public void setErrorMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException
    {
    }

    public FldCompany(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
