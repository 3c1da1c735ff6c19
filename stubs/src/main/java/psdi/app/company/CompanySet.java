// Stand-in for the host's host framework (CompanySet): written from the callers in the program.
package psdi.app.company;

public class CompanySet extends psdi.mbo.MboSet implements psdi.app.company.CompanySetRemote
{

    public CompanySet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
