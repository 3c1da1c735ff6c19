// Stand-in for the host's host framework (OmpCiRel): written from the callers in the program.
package psdi.iface.app.omp;

public class OmpCiRel extends psdi.mbo.Mbo
{

    public OmpCiRel(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
