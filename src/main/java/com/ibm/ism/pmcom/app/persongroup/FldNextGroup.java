package com.ibm.ism.pmcom.app.persongroup;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Next group field that rejects any chain of next groups which loops back to a group already
 * visited.
 */
public class FldNextGroup extends FldPersonGroup {

	public FldNextGroup(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 *  performs validation on the property
	 *
	 * @exception  MXException
	 * @exception  RemoteException
	 */
	public void validate() throws MXException, RemoteException {
		//perform the standard validation logic
		super.validate();

		//get the Mbo and MboValue for this field
		MboValue mbv = this.getMboValue();
		MboRemote thisMbo = mbv.getMbo();

		//if no next group is set then skip this logic
		if (mbv.isNull()) {
			return;
		}

		//create the collection to hold the parent groups
		HashSet<String> parents = new HashSet<String>();
		// The edited group is seeded as visited, so pointing a group at itself is reported as a
		// cycle straight away.
		parents.add(thisMbo.getString("persongroup"));
		
		//initialize the variable to track the "parent" group while we walk thru the cycle
		String nextGroup = mbv.getString();
		MboSetRemote personGroupSet;
		SqlFormat sqf;
		//process the list of parents
		while ((nextGroup != null) && (!nextGroup.isEmpty())) {
			// Any group met twice while following nextgroup links means the chain is circular; the
			// message gets the entered value and the repeated group.
			if(parents.contains(nextGroup)) {
				String[] params = new String[2]; //array of common params used for diags
				params[0] = mbv.getString();
				params[1] = nextGroup;
				//the current group is in the set of parents...throw an exception
				throw new MXApplicationException("pmpcommon", "PersonGroupCycleDetected", params);
			}
			
			//we need to keep looking for a cycle...get the MboSet so we can navigate from the current nextgroup value to the next
			personGroupSet = MXServer.getMXServer().getMboSet("PERSONGROUP", thisMbo.getUserInfo());
			sqf = new SqlFormat("persongroup = :1");
			sqf.setObject(1, "PERSONGROUP", "PERSONGROUP", nextGroup);
			personGroupSet.setWhere(sqf.format());
			personGroupSet.reset();
			
			//add the current group to the parents and if necessary walk to the next parent group
			parents.add(nextGroup);
			// The walk ends when a group has an empty nextgroup; a named group with no PERSONGROUP
			// row makes getMbo(0) return nothing here and also ends it.
			MboRemote groupMbo = personGroupSet.getMbo(0);
			nextGroup = (groupMbo == null) ? null : groupMbo.getString("nextgroup");
			personGroupSet.close();
		} // end while
		
		//if we get this far then we did not detect any problems
	}

}
