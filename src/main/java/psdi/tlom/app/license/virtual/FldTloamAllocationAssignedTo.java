/*
 * Fills an allocation's display value with the name of whatever the allocation is assigned to.
 * init marks ALLOCATIONLABEL read-only on the record. initValue reads TARGETOBJECT, maps it to its
 * internal TLOAMTARGETOBJTYPE value and uses that type to choose which attribute supplies the
 * name.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamAllocationAssignedTo extends MAXTableDomain {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	private final static Class CLASS = FldTloamAllocationAssignedTo.class;

    private static String VALUE_FIELD = "ALLOCATIONLABEL";

    public FldTloamAllocationAssignedTo(MboValue mbv)
        throws MXException  {
        super(mbv);
    }

    public void init() throws MXException, RemoteException {
        getMboValue().getMbo().setFieldFlag(VALUE_FIELD, MboConstants.READONLY, true);
    }

    public void initValue() throws MXException, RemoteException {
        super.initValue();

        final String METHOD = "initValue";
		
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        MboRemote allocation = getMboValue().getMbo();
         if (allocation != null) {
	         // the label shown depends on the kind of object the allocation targets
	         String allocationType = allocation.getString("TARGETOBJECT");
	         tamitLogHelper.debugNote(CLASS, METHOD, "allocationType before translation:" + allocationType);
			 // Mapping the stored value to its internal value lets the fixed names below match
			 // whichever synonym is stored.
			 allocationType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TLOAMTARGETOBJTYPE", allocationType);
	         tamitLogHelper.debugNote(CLASS, METHOD, "allocationType after translation:" + allocationType);
	         if (allocationType != null) {
	        	 String assign = null;
	        	 // LOCATION takes location, ASSET or PARTITION takes assetnum, USER takes a person
	        	 // name, GLACCOUNT takes glaccount, and OTHERS takes allocateto. Any other type
	        	 // leaves assign null, and null is what gets written.
	        	 if (allocationType.equals("LOCATION")) {
	        		 assign = allocation.getString("location");
	        	 } else if (allocationType.equals("ASSET") || allocationType.equals("PARTITION")) {
	        		 assign = allocation.getString("assetnum");
	        	 } else if (allocationType.equals("USER")) {
	        		 // For users, the displayname of the first PERSON record is preferred. If no
	        		 // person record is found, username is used instead.
	        		 String personid = allocation.getString("personid");
	        		 if (personid != null) {
	                     MboSetRemote persons = allocation.getMboSet("PERSON");
	                     MboRemote person = persons.getMbo(0);
	                     if (person != null) {
	                    	 assign = person.getString("displayname");
	                     }
	        		 } 
	        		 if (assign == null) {
	        			 assign = allocation.getString("username");
	        		 }
	        	 } else if (allocationType.equals("GLACCOUNT")) {
	        		 assign = allocation.getString("glaccount");
	             } else if (allocationType.equals("OTHERS")) {
	            	 assign = allocation.getString("allocateto");
	             }
	        	 tamitLogHelper.debugNote(CLASS, METHOD, "Issue setValue against MboValue with " + assign);
	        	 // Writing without access checks, validation or action stops this derived label
	        	 // from tripping read-only or validation rules.
	        	 getMboValue().setValue(assign, MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
	         }
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }
}
