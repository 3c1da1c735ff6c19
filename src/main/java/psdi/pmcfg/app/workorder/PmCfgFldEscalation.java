/*
 * Field domain that checks an escalation against ESCALATION rows matching both name and
 * ESCALATIONID, and maps escalationid and escalation to same-named columns.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldEscalation  extends MAXTableDomain 
{

    public PmCfgFldEscalation(MboValue mbv) throws MXException 
    {
	super(mbv);
	
	setRelationship("ESCALATION", "ESCALATION=:ESCALATION and ESCALATIONID=:ESCALATIONID");
	setLookupKeyMapInOrder(new String[]{"escalationid","escalation"} , new String[]{"escalationid","escalation"});
    }
	
	
	
	
	

}
