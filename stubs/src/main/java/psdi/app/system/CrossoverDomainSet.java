// Stand-in for the host's CrossoverDomainSet: the fields a crossover domain copies (CROSSOVERDOMAIN: DOMAINID, SOURCEFIELD,
// DESTFIELD), as CrossoverDomain records; written from the callers in the program (the catalog's copy actions).
package psdi.app.system;

public class CrossoverDomainSet extends psdi.mbo.MboSet implements CrossoverDomainSetRemote
{
    public CrossoverDomainSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CrossoverDomain(ms);
    }
}
