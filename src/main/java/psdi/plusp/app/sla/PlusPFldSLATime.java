/*
 * Field class that adds nothing to MboValueAdapter's default behaviour.
 */
package psdi.plusp.app.sla;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusPFldSLATime extends MboValueAdapter {

	public PlusPFldSLATime(MboValue mbv) {
		super(mbv);
	}
}
