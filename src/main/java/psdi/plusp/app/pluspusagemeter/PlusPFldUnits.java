/*
 * Field class for the units value; adds nothing to MboValueAdapter.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusPFldUnits extends MboValueAdapter
{
    public PlusPFldUnits(MboValue mboValue)
    {
        super(mboValue);
    }

}
