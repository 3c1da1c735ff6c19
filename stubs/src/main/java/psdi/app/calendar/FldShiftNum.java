// Stand-in for the host's host framework (FldShiftNum): written from the callers in the program.
package psdi.app.calendar;

public class FldShiftNum extends psdi.mbo.MboValueAdapter
{

    public void setListCriteria(java.lang.String where) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setNotAllowNullAttrs(java.lang.String[] attributes) throws psdi.util.MXException
    {
    }

    public FldShiftNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
