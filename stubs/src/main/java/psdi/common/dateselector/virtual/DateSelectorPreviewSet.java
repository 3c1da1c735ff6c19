// Stand-in for the host's host framework (DateSelectorPreviewSet): written from the callers in the part folders.
package psdi.common.dateselector.virtual;

public class DateSelectorPreviewSet
{

    public psdi.mbo.MboSetRemote getPreviewDates(java.util.Date p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
