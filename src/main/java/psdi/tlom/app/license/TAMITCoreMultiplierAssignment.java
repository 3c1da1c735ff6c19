/*
 * Assigns processors to a core multiplier group. A new row takes its group id from a
 * TAMITCOREMULTIGRP owner, and loading a row fills processorname through the dpamprocessor
 * relation. Processors are picked through the SELECTPROCESSORS relation, and calcListCriteria
 * rebuilds its where clause on each request from the processor ids already in this row's set, so
 * no processor is offered twice. copyProcessors then copies the picked rows' id and name into the
 * set.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITCoreMultiplierAssignment extends Mbo implements TAMITCoreMultiplierAssignmentRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITCoreMultiplierAssignment(MboSet ms) throws RemoteException {
		super(ms);
	}
    public void init()
    	throws MXException
   	{
        super.init();

        // The catch is needed because init() may throw only MXException; after a RemoteException,
        // processorname stays as it was loaded.
        try {
	        if( ! this.isNull("processorid"))
	        {
	            MboSetRemote processorSet = getMboSet("dpamprocessor");
	           	// Only the first related processor is read; when there is none, processorname is
	           	// left untouched.
	           	MboRemote processor = processorSet.getMbo(0); 
	           	if(processor != null) 
	           	{
	           		this.setValue("processorname", processor.getString("processorname"), 11L);                     	
	           	}
	        }
        }
        catch (RemoteException rexc) {
        	
        }
    }
    public void add()
    	throws MXException, RemoteException
    {
        super.add();
        MboRemote owner = getOwner();
        // The group id is copied only from a live owner based on TAMITCOREMULTIGRP; under any
        // other owner it stays unset.
        if(owner != null && !owner.isZombie() && owner.isBasedOn("TAMITCOREMULTIGRP")){
            setValue("coremultigroupid", owner.getString("groupid"), 11L);
        }
    }


    /**
     * Copies each row of processorSet into this row's set, moving processorid and processorname
     * into fields of the same names.
     */
    public void copyProcessors(MboSetRemote processorSet) throws RemoteException, MXException {
        String[] processorAttributeNames = { "processorid", "processorname" };
        getThisMboSet().copy(processorSet, processorAttributeNames, processorAttributeNames);
    }

    //now to add list criteria that excludes all selected processors from our full list of processors
    public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
        // The name is matched ignoring case; any other relationship goes to the default lookup.
        if(name.equalsIgnoreCase("SELECTPROCESSORS")) //like our relationship in the MBO.xml
        {
        	//most importantly, re-generate our list criteria
            String listCriteria = calcListCriteria();
            if(listCriteria == null || listCriteria.length() == 0)
            {
            	// An empty criteria means no processor is assigned yet; 1=1 keeps the where clause
            	// valid and lists every processor.
            	listCriteria = "1=1"; //good to have a non-NULL value
            }
            
            return getMboSet( name, "DPAMPROCESSOR", listCriteria);  
        }
        else
        { 
        	return super.getMboSet(name);
        }
    }
    
    //let's create a fully qualified criteria that has ALL our processors EXCEPT those already selected
    //  * SO NOTHING CAN BE SELECTED TWICE, BY DEFINITION
    public String calcListCriteria()
    	throws MXException, RemoteException

        {
            MboSetRemote assignedProcessors = getThisMboSet();
            if(assignedProcessors == null)
            {
                return "";
            }
            MboRemote assignedProcessor = null;
    		StringBuffer criteria = new StringBuffer("");
    		// Rows with a null processorid are skipped. For example, ids 12 and 40 give
    		// "processorid not in (12, 40)", and no ids give an empty string.
    		for(int processorIndex = 0; (assignedProcessor = assignedProcessors.getMbo(processorIndex)) != null; processorIndex++)
    		{
        		if(! assignedProcessor.isNull("processorid"))
            	{	
        			if(criteria.length() == 0)
        			{
        				criteria.append("processorid");
        				criteria.append(" not in (");
        			}
        			else
        			{
        				criteria.append(", ");
        			}
        			criteria.append(assignedProcessor.getLong("processorid"));
            	}
    		}
    		if (criteria.length() > 0)
    		{
    			criteria.append(")");
    		}
            return criteria.toString();
        }

}
