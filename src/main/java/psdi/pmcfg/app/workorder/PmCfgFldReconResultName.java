/*
 * Field domain that checks rulename against RECONRESULT rows matched by rule name alone, while
 * lookups map both rulename and reconresultid.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldReconResultName  extends MAXTableDomain 
{

    public PmCfgFldReconResultName(MboValue mbv) throws MXException 
    {
	super(mbv);
	
	setRelationship("RECONRESULT", "rulename=:rulename");
	setLookupKeyMapInOrder(new String[]{"rulename","reconresultid"} , new String[]{"rulename","reconresultid"});
    }
	
	
	
	
	

}
