// Stand-in for the host's host framework (Omp): written from the callers in the program.
package psdi.iface.app.omp;

public class Omp extends psdi.mbo.Mbo
{

    public Omp(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
