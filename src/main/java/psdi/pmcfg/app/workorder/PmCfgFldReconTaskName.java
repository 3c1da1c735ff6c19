/*
 * Field domain that checks a reconciliation task name and id against RECONTASK rows matching both,
 * and maps taskname and recontaskid for lookups.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldReconTaskName  extends MAXTableDomain 
{

    public PmCfgFldReconTaskName(MboValue mbv) throws MXException 
    {
	super(mbv);
	
	setRelationship("RECONTASK", "taskname=:taskname and RECONTASKID=:RECONTASKID");
	setLookupKeyMapInOrder(new String[]{"taskname","recontaskid"} , new String[]{"taskname","recontaskid"});
    }
	
	
	
	
	

}
