// Stand-in for the host's CrossoverDomain: a field that a crossover domain copies from its source (SOURCEFIELD) to its
// destination (DESTFIELD); written from the callers in the program.
package psdi.app.system;

public class CrossoverDomain extends psdi.mbo.Mbo implements CrossoverDomainRemote
{
    public CrossoverDomain(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
