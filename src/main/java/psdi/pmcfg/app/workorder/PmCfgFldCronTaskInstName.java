/*
 * Field domain that checks a cron task instance name and id against CRONTASKINSTANCE rows matching
 * both, limited to ReconciliationCronTask instances like those PmCfgCrtReconTaskAction creates.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldCronTaskInstName extends psdi.mbo.MAXTableDomain {
	public PmCfgFldCronTaskInstName(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("CRONTASKINSTANCE", "instancename=:crontaskinstancename and CRONTASKINSTANCEID=:CRONTASKINSTANCEID and crontaskname='ReconciliationCronTask'");
		setLookupKeyMapInOrder(new String[]{"crontaskinstancename","crontaskinstanceid"} , new String[]{"instancename","crontaskinstanceid"});
	}
}
