/*
 * Synonym-domain field over TLOAMUSEEXEMPTION whose drop-down text shows each entry's value
 * together with its description.
 */
package psdi.tloam.app.deplsw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*FldTloamDpaswTloamUseEx class creates user friendly synonym domain combo box*/

@SuppressWarnings({"unused", "rawtypes"})
public class FldTloamDpaswTloamUseEx extends SynonymDomain {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    // Set after the first rewrite so later getList calls on this field object skip it. For
    // example, value A with description Door becomes A - Door once; another pass over the same
    // rows would give A - A - Door.
    protected boolean valueAppended = false;	
    
	public FldTloamDpaswTloamUseEx(MboValue theMboValue) throws MXException {
		super(theMboValue);
		setDomainId("TLOAMUSEEXEMPTION");
	}
	//Creates user friendly name for Value by appending description
	public MboSetRemote getList() throws MXException, RemoteException
	    {
	        MboSetRemote valueListSet = super.getList();
	        if (!valueAppended) 
	        {
	        	MboRemote valueListMbo;
	            // Walks rows by index until getMbo returns null, writing the combined text into
	            // the description column with the 11L flag value.
	            for (int i = 0; (valueListMbo = valueListSet.getMbo(i)) != null; i++) 
	            {
	            	String value = valueListMbo.getString("VALUE");
	                String description = valueListMbo.getString("DESCRIPTION");
	                String finalDescription = value + " - " + description;
	                valueListMbo.setValue("description", finalDescription, 11L);
	            }
	            valueAppended = true;
	        }
	        return valueListSet;
	    }
}
