/*
 * Checks the bill batch field against PLUSPBILLBATCH rows in the same org. For lookups, orgid and
 * billbatch map to orgid and billbatchnum.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusPFldBillBatch extends MAXTableDomain
{
    public PlusPFldBillBatch(MboValue mboValue)
    {
        super(mboValue);
        setRelationship("PLUSPBILLBATCH","orgid=:orgid and billbatchnum=:billbatch");
        setLookupKeyMapInOrder(new String[]{"orgid","billbatch"},new String[]{"orgid","billbatchnum"});
    }
}
