/*
 * Field domain that checks crontaskname and crontaskdefid against CRONTASKDEF rows whose class is
 * psdi.app.recontask.engine.ReconCronTask, and maps both attributes to same-named columns for
 * lookups.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldCronTaskName extends psdi.mbo.MAXTableDomain {
	public PmCfgFldCronTaskName(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("CRONTASKDEF", "crontaskname=:crontaskname and CRONTASKDEFID=:CRONTASKDEFID and classname='psdi.app.recontask.engine.ReconCronTask'");
		setLookupKeyMapInOrder(new String[]{"crontaskname","crontaskdefid"} , new String[]{"crontaskname","crontaskdefid"});
	}
}
