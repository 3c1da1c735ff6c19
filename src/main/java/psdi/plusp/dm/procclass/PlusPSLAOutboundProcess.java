/*
 * Adjusts outbound SLA data. SLA records get STATUS set to the external INACTIVE value of
 * SLASTATUS and, when classified, a HIERARCHYPATH. SLAKPI records are dropped from the superclass
 * check when their SLA has any commitment whose type is an external value of OTHER.
 */
package psdi.plusp.dm.procclass;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class PlusPSLAOutboundProcess extends MicSetOut
{
    /**
     * Sets the STATUS and HIERARCHYPATH extended outbound attributes
     * for SLA MBOs
     */
	@Override
    public int checkBusinessRules(MboRemote parentMbo, MosDetailInfo information, Map<String, Object> parentData) throws MXException, RemoteException
    {
      	String parentName = parentMbo.getName();
        if (parentName.equalsIgnoreCase("SLA"))
        {
        	Translate translate = getTranslator(); 
        	        	
            parentData.put("STATUS", translate.toExternalDefaultValue("SLASTATUS", "INACTIVE", parentMbo));

            if (!parentMbo.isNull("classstructureid"))
            {
                parentData.put("HIERARCHYPATH", parentMbo.getString("classstructure.hierarchypath"));
            }
        }
        // filter out KPIs that have commitments of type OTHER
        else if (parentName.equalsIgnoreCase("SLAKPI")){
        	// all external values of the OTHER commitment type
        	String otherValue = getTranslator().toExternalList("COMMITMENTTYPE", "OTHER", parentMbo);
        	// The external values of OTHER are spliced into the IN clause as returned, while the
        	// SLA number is bound as parameter 1 with the SLACOMMITMENTS.slanum type.
        	SqlFormat sqlf = new SqlFormat(getUserInfo(),"slanum = :1 and type in ("+otherValue+")");
        	sqlf.setObject(1,"SLACOMMITMENTS","slanum",parentMbo.getString("slanum"));
        	
        	if (!parentMbo.getMboSet("$SLAKPI_COMT", "SLACOMMITMENTS",sqlf.format()).isEmpty()){
        		// Returning 3 ends the check without calling the superclass; the test is by
        		// slanum, so every KPI of such an SLA is treated the same.
        		return 3;
        	}
        	
        }

        return super.checkBusinessRules(parentMbo, information, parentData);
    }

    public PlusPSLAOutboundProcess() throws MXException, RemoteException
    {
    }
}
