// Stand-in for the host's tax utility (TaxUtility): a record's numbered tax columns (TAX1, TAX2, ... as far as
// the record has them) emptied, or taken into base currency columns at an exchange rate.
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXMath;

public class TaxUtility
{
    private static final TaxUtility UTILITY = new TaxUtility();

    public static TaxUtility getTaxUtility() throws MXException, RemoteException
    {
        return UTILITY;
    }

    private static boolean has(MboRemote mbo, String attribute) throws RemoteException
    {
        return ((MboSet) mbo.getThisMboSet()).getMboSetInfo().getMboValueInfo(attribute) != null;
    }

    /** the record's tax columns of the prefix (PREFIX1, PREFIX2, ...) emptied */
    public void nullAllTaxcodes(MboRemote mbo, String prefix, long access) throws MXException, RemoteException
    {
        for (int i = 1; has(mbo, prefix + i); i++)
            mbo.setValueNull(prefix + i, access);
    }

    /** each base tax column of the target (BASEPREFIX1, ...) the source's tax column (TAXPREFIX1, ...) times the rate */
    public void setBaseTaxes(MboRemote source, MboRemote target, String taxPrefix, String basePrefix, double rate, long access) throws MXException, RemoteException
    {
        for (int i = 1; has(source, taxPrefix + i) && has(target, basePrefix + i); i++)
            target.setValue(basePrefix + i, MXMath.multiply(source.getDouble(taxPrefix + i), rate), access);
    }
}
