/*
 * Field class for the processor name on a core multiplier assignment. It looks up processors
 * through the dpamprocessor relationship, copies the chosen processor's id and name onto the
 * assignment, and rejects a processor that another assignment in the same set already holds. The
 * lookup and ordinary validation both lead into validate(long, String), which scans the sibling
 * rows of the assignment's own set. Clearing the name clears the id in action(). The lookup list
 * is narrowed on every getList() call by criteria that the owning assignment computes.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITFldProcessorName extends MAXTableDomain
{

	static final String COPYRIGHT =  CopyRight.COPYRIGHT;

    public TAMITFldProcessorName(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);
        // Processors are matched by name, and the key map below copies processorid and
        // processorname between the lookup row and this record.
        setRelationship("dpamprocessor", "processorname=:processorname");
        // The empty criteria are replaced by calcListCriteria() whenever getList() runs.
        setListCriteria("");
        String atts[] = {
            "processorid", "processorname"
        };
        String values[] = {
            "processorid", "processorname"
        };
        setLookupKeyMapInOrder(atts, values);
    }

    public void setValueFromLookup(MboRemote sourceMbo)
        throws MXException, RemoteException
    {
        // The duplicate check runs before anything is written, so a rejected processor leaves the
        // assignment unchanged.
        validate(sourceMbo.getLong("processorid"), sourceMbo.getString("processorname"));
        MboRemote theAssignment;
        theAssignment = getMboValue().getMbo();
        theAssignment.setValue("processorname", sourceMbo.getString("processorname"), 11L);
        // The id is copied only when the chosen processor has one, so a null source id leaves the
        // assignment's previous id in place.
        if(!sourceMbo.isNull("processorid"))
            theAssignment.setValue("processorid", sourceMbo.getLong("processorid"), 11L);
    }
    
    public void action() throws MXException, RemoteException {

	    	MboRemote theAssignment = getMboValue().getMbo();
	    	// Clearing the name also clears the id, which keeps the pair consistent; a non-null
	    	// name leaves the id alone.
	    	if (theAssignment.isNull("processorname")) {
	    		theAssignment.setValueNull("processorid", 11L);
	    	}
    }

    public void validate()
        throws MXException, RemoteException
    {
        MboRemote theAssignment = getMboValue().getMbo();
        // A blank name skips both the duplicate check and the table-domain check.
        if(theAssignment.isNull("processorname"))
        {

        } else
        {
            validate(theAssignment.getLong("processorid"), theAssignment.getString("processorname"));
            super.validate();
        }
    }

    /**
     * Walks the assignment's own set by index until getMbo returns null, skips the current row,
     * and throws on the first other row whose processorid equals theProcessorID. Example: rows
     * with ids 5 and 7, current row choosing 7, throws at the row with 7; the message carries the
     * processor name and the owner's groupname.
     */
    public void validate(long theProcessorID, String theProcessorName)
        throws MXException, RemoteException
    {
        MboRemote theAssignment = getMboValue().getMbo();
        MboSetRemote assignments = theAssignment.getThisMboSet();
        int n = 0;
        MboRemote assignment;
        while((assignment = assignments.getMbo(n)) != null) 
        {
            // The reference comparison excludes the row being edited, so it is not counted as its
            // own duplicate.
            if(assignment != theAssignment)
            {
                long processorID = assignment.getLong("processorid");
                if(processorID == theProcessorID)
                {
                	String groupName = assignments.getOwner().getString("groupname");
                	Object[] params = new String[]{theProcessorName,groupName};
                	
                	// With bidirectional text enabled, both message parameters are formatted for
                	// the user's language before the exception is built.
                	if ( BidiUtils.isBidiEnabled() ) {
                		params[0] = (String)BidiUtils.buildAndPush("dpamprocessor", "processorname", (String)params[0], 
                				theAssignment.getUserInfo().getLangCode() );
                		params[1] = (String)BidiUtils.buildAndPush("tamitcoremultigrp", "groupname", (String)params[1], 
                				theAssignment.getUserInfo().getLangCode() );
                	}
                    throw new MXApplicationException("license", "procAlreadyAssignedToCoreMultiGrp", params );
                }
            }
            n++;
        }
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        // The criteria are recomputed on each call, so the list reflects the assignment as it is
        // at lookup time.
        setListCriteria(calcListCriteria());

		return super.getList();
    }

    protected String calcListCriteria()
        throws MXException, RemoteException
    {
        // The cast requires this field to sit on a TAMITCoreMultiplierAssignmentRemote; any other
        // owner raises ClassCastException.
        TAMITCoreMultiplierAssignmentRemote assignment = (TAMITCoreMultiplierAssignmentRemote)getMboValue().getMbo();
        return assignment.calcListCriteria();
    }

}
