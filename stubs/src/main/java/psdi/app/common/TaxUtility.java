// Stand-in for the host's host framework (TaxUtility): written from the callers in the part folders.
package psdi.app.common;

public class TaxUtility
{

    public static psdi.app.common.TaxUtility getTaxUtility() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void nullAllTaxcodes(psdi.mbo.MboRemote p0, java.lang.String p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setBaseTaxes(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1, java.lang.String p2, java.lang.String p3, double p4, long p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
