// Stand-in for the host's host framework (FldTkReportedPhone): written from the callers in the program. The ticket's
// reported phone, the primary phones' lookup that gives the reporter, copied to the affected phone where the reporter is the
// person affected, stands in the first commit under another name, PmFldTkReportedPhone: it is that class.
package psdi.app.ticket;

public class FldTkReportedPhone extends com.ibm.tsd.pmcom.app.ticket.PmFldTkReportedPhone
{

    public FldTkReportedPhone(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
