/*
 * Field class for the range-from value; adds nothing to MboValueAdapter.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusPFldRangeFrom extends MboValueAdapter
{
    public PlusPFldRangeFrom(MboValue mboValue)
    {
        super(mboValue);
    }

}
