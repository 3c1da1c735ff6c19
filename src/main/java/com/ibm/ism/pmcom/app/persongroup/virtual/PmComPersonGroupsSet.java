/*
 * Builds an in-memory list made of the owning person group followed by each group reached by
 * following nextgroup. Rows are numbered 10, 20, 30 and so on in persongroupseq. getMboInstance
 * makes every row a PmComPersonGroups, and setup fills them by querying PERSONGROUP once per hop.
 */
package com.ibm.ism.pmcom.app.persongroup.virtual;

import java.rmi.RemoteException;
import java.util.TreeSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmComPersonGroupsSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {

	/**
	 * constructor for PmComPersonGroupsSet
	 * 
	 * @param ms -
	 *            desired MboServerInterface
	 * @throws RemoteException
	 */
	public PmComPersonGroupsSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		
	}

	/**
	 * @see psdi.mbo.NonPersistentMboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return new PmComPersonGroups(ms);
	}

	/**
	 * @see psdi.mbo.NonPersistentMboSet#setup()
	 */
	@Override
	public MboRemote setup() throws MXException, RemoteException {
		// Names already listed; these stop the walk if a chain loops back on itself.
		TreeSet<String> parents = new TreeSet<String>();
		// The first row copies the owner group itself.
		MboRemote mbo = super.setup();
		MboRemote owner = this.getOwner();
		mbo.setValue("persongroup", owner.getString("persongroup"));
		mbo.setValue("description", owner.getString("description"));
		mbo.setValue("oncallassignmethod", owner.getString("oncallassignmethod"));
		mbo.setValue("oncallassignfrequency", owner.getString("oncallassignfrequency"));
		mbo.setValue("persongroupseq", 10);
		
		MboSetRemote personGroupSet = MXServer.getMXServer().getMboSet("PERSONGROUP", mbo.getUserInfo());
		
		parents.add(owner.getString("persongroup"));
		
		int seqnum = 10;
		
		// Stops on an empty nextgroup or on a name already seen. For example, with A→B→A: B is not
		// yet seen, so it is loaded as row 20 and the set becomes {A,B}; B's nextgroup A is seen,
		// so the walk ends.
		while ((!owner.isNull("nextgroup")) && (!parents.contains(owner.getString("nextgroup")))) {
			//walk the chain...get the MboSet so we can navigate from the current nextgroup value to the next
			SqlFormat sqf = new SqlFormat("persongroup = :1");
			sqf.setObject(1, "PERSONGROUP", "PERSONGROUP", owner.getString("nextgroup"));
			personGroupSet.setWhere(sqf.format());
			personGroupSet.reset();
			// owner now points at the group just loaded, so the loop condition reads that group's
			// nextgroup.
			owner = personGroupSet.getMbo(0);
			// A named group with no PERSONGROUP row ends the walk.
			if (owner == null) {
				break;
			}
			
			seqnum += 10;
			mbo = this.addAtEnd();
			mbo.setValue("persongroup", owner.getString("persongroup"));
			mbo.setValue("description", owner.getString("description"));
			mbo.setValue("oncallassignmethod", owner.getString("oncallassignmethod"));
			mbo.setValue("oncallassignfrequency", owner.getString("oncallassignfrequency"));
			mbo.setValue("persongroupseq", seqnum);
			parents.add(owner.getString("persongroup"));
		}
			
		personGroupSet.close();
		// Returns the first row, which is the owner's own copy.
		return this.getMbo(0);
	}

}
