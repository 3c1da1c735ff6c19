/*
 * Field domain that checks RECONLINKID against RECONLINK rows and maps that one attribute to the
 * column of the same name.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmCfgFldReconLinkResult  extends MAXTableDomain 
{

    public PmCfgFldReconLinkResult(MboValue mbv) throws MXException 
    {
	super(mbv);
	
	setRelationship("RECONLINK", "RECONLINKID=:RECONLINKID");
	setLookupKeyMapInOrder(new String[]{"RECONLINKID"} , new String[]{"RECONLINKID"});
    }

}
