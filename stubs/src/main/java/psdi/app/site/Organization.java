// Stand-in for the host's host framework (Organization): written from the callers in the program.
package psdi.app.site;

public class Organization extends psdi.mbo.Mbo
{

    public Organization(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
