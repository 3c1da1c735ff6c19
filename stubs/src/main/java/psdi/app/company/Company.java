// Stand-in for the host's host framework (Company): written from the callers in the program.
package psdi.app.company;

public class Company extends psdi.mbo.Mbo implements psdi.app.company.CompanyRemote
{

    public Company(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
