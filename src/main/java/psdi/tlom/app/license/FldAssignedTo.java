/*
 * Fills the owner's assignedto field when the value is initialized, taking the text from the
 * owner's first TLOAMLICINTDIST record. The field it reads depends on that record's TARGETOBJECT,
 * turned into its internal value in the TLOAMTARGETOBJTYPE domain.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Fills in the assignedto field from the target of the first allocation
 */
public class FldAssignedTo extends MboValueAdapter
{
	public FldAssignedTo(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void initValue()  throws MXException, RemoteException
	{
	   	 super.initValue();
		    		
    	
		MboRemote owner = this.getMboValue().getMbo();
	   	 
	   	MboSetRemote allocations = owner.getMboSet("TLOAMLICINTDIST");
	   	MboRemote allocation = allocations.getMbo(0);
	   	// With no allocation, or a null target, assignedto is left as it was.
	   	if (allocation != null)
	   	{
	   		String assign = null;
	   		String target = allocation.getString("TARGETOBJECT");
	   		if (target != null)
	   		{
	   		 // Translating to the internal value lets the comparisons below use fixed codes
	   		 // whatever external value is stored.
	   		 target = 	getTranslator().toInternalString("TLOAMTARGETOBJTYPE", target);
	   		
	   		 if(target.equals("LOCATION"))
	   		 {
	   			 assign = allocation.getString("location");
	   		 }else		   		     	
        	 if(target.equals("ASSET") || target.equals("PARTITION"))
	   	     {
	   		     assign = allocation.getString("assetnum");
	   	     }else
	   	     if(target.equals("USER"))
	   	     {
	   	    	// For a user target the person's display name comes first, and the username is
	   	    	// used when there is no personid or no matching person.
	   	    	String personid = allocation.getString("personid");
	   	    	if(personid != null)
	   	    	{
                  MboSetRemote persons = allocation.getMboSet("PERSON");
                  MboRemote person = persons.getMbo(0);
                  if (person != null)
                  {
                	  assign = person.getString("displayname");
                  }
	   	    	}
                if(assign == null)
                {
	   	            assign = allocation.getString("username");
                }

	   	     }else
	   	     if(target.equals("GLACCOUNT"))
	   	     {
	   		     assign = allocation.getString("glaccount");
	   	     }else
	   	     if(target.equals("OTHERS"))
	   	     {
	   		     assign = allocation.getString("allocateto");
	   	     }
             // A target not matched above leaves assign null, so assignedto is set to null.
             owner.setValue("assignedto", assign);
	   		}
			}
	}
}
