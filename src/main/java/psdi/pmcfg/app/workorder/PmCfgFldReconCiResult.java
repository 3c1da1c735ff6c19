/*
 * Field domain that checks RECONRESULTID against RECONCIRESULT rows and maps that single attribute
 * to the same column for lookups.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldReconCiResult  extends MAXTableDomain 
{

    public PmCfgFldReconCiResult(MboValue mbv) throws MXException 
    {
	super(mbv);
	
	setRelationship("RECONCIRESULT", "RECONRESULTID=:RECONRESULTID");
	setLookupKeyMapInOrder(new String[]{"RECONRESULTID"} , new String[]{"RECONRESULTID"});
    }
	
	
	
	
	

}
