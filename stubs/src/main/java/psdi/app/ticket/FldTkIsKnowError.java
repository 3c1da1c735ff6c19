// Stand-in for the host's host framework (FldTkIsKnowError): written from the callers in the program.
package psdi.app.ticket;

public class FldTkIsKnowError extends psdi.mbo.MboValueAdapter
{

    public FldTkIsKnowError(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
