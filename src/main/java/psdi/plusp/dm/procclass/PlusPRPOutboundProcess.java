/*
 * Adds outbound values for response plans. For PLUSPRESPPLAN records, STATUS is always sent as the
 * external value of INACTIVE in the PLUSPRPSTATUS domain, whatever the record's own status.
 * HIERARCHYPATH is added from the related classification. Records of other objects go to the
 * superclass unchanged.
 */
package psdi.plusp.dm.procclass;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class PlusPRPOutboundProcess extends MicSetOut
{
    /**
     * Sets the STATUS and HIERARCHYPATH extended outbound attributes for PLUSPRESPPLAN MBOs
     */
    @Override
    public int checkBusinessRules(MboRemote parentMbo, MosDetailInfo information, Map<String, Object> parentData) throws MXException, RemoteException
    {
    	String parentName = parentMbo.getName();
        if (parentName.equalsIgnoreCase("PLUSPRESPPLAN"))
        {
        	Translate translate = getTranslator(); 

            parentData.put("STATUS", translate.toExternalDefaultValue("PLUSPRPSTATUS", "INACTIVE", parentMbo));

            // HIERARCHYPATH is left out of the message, not sent empty, when the plan has no
            // classification.
            if (!parentMbo.isNull("classstructureid"))
            {
                parentData.put("HIERARCHYPATH", parentMbo.getString("classstructure.hierarchypath"));
            }
        }

        return super.checkBusinessRules(parentMbo, information, parentData);
    }

    public PlusPRPOutboundProcess() throws MXException, RemoteException
    {
    }
}
