/*
 * Field class for the range-to value; adds nothing to MboValueAdapter.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusPFldRangeTo extends MboValueAdapter
{
    public PlusPFldRangeTo(MboValue mboValue)
    {
        super(mboValue);
    }

}
