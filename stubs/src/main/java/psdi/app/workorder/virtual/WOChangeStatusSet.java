// Stand-in for the host's work order status dialog set (WOChangeStatusSet, WOCHANGESTATUS): written from its callers (the
// scheduler's status dialog, SKDWOChangeStatusBean). Its row holds the new STATUS, ASOFDATE and MEMO; carried out, it moves
// its owner to them, and a work order that refuses the move is kept among its failed records (by WORKORDERID), its error a
// warning of the set, until the dialog clears them.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class WOChangeStatusSet extends ChangeStatusSet implements WOChangeStatusSetRemote
{
    private final ArrayList<Long> failed = new ArrayList<>();

    public WOChangeStatusSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** moves a work order to the row's status as of its date, with its memo; one that refuses is a failed record */
    protected void changeMboStatus(MboRemote mbo, MboRemote row) throws MXException, RemoteException
    {
        try
        {
            ((WORemote) mbo).changeStatus(row.getString("STATUS"), row.getDate("ASOFDATE"), row.getString("MEMO"));
        }
        catch (MXException e)
        {
            failed.add(mbo.getLong("WORKORDERID"));
            addWarning(e);
        }
    }

    public ArrayList getFailedWOChangeStatusRecord()
    {
        return failed;
    }

    public void clearFailedWOChangeStatusRecord()
    {
        failed.clear();
    }

    /** the parameters of the report the dialog prints: the host's report engine is not in the stand-in */
    public void setReportParameterData(ReportParameterData p)
    {
    }
}
