// Stand-in for the host framework's FldPreview: the preview field of a date selector, whose list is the selector's
// pattern's occurrences from its start to its end date (DATESELPREVIEW).
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class FldPreview extends psdi.mbo.MboValueAdapter
{

    public FldPreview(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    public boolean hasList()
    {
        return true;
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        DateSelector ds = (DateSelector) getMboValue().getMbo();
        MboSetRemote ms = ds.getMboSet("$DATESELECTORPREVIEW", "DATESELPREVIEW", "previewdate = :preview");
        ms.reset();
        return ((DateSelectorPreviewSet) ms).getPreviewDates(ds.getDate("STARTDATE"), ds.getDate("ENDDATE"), ds.createPattern());
    }
}
