/*
 * Field class for the unit of measure; adds nothing to MboValueAdapter.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusPFldUnitOfMeasure extends MboValueAdapter
{
    public PlusPFldUnitOfMeasure(MboValue mboValue)
    {
        super(mboValue);
    }

}
