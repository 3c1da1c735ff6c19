// Stand-in for the host's host framework (FldTKCINum): written from the callers in the program;
// a ticket's CI, a table domain field over CI: a CI (CI.CINUM), else system#notvalid.
package psdi.app.ticket;

public class FldTKCINum extends psdi.mbo.MAXTableDomain
{

    public FldTKCINum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setKeyMap("CI", new String[] {mbv.getName()}, new String[] {"cinum"});
    }
}
