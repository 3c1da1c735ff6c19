package com.ibm.ism.pmcom.webclient.beans.pmcom;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmComReplacePersonInputBean extends DataBean {

	/**
	 * Both person fields are made required before the replace can run.
	 */
	protected void initialize()
		throws MXException, RemoteException
	{
		super.initialize();
		// both person fields must be filled in
		getMbo().setFieldFlag("person", MboConstants.REQUIRED, true);
		getMbo().setFieldFlag("replacementperson", MboConstants.REQUIRED, true);		
	}
	
	/**
	 * Replaces one person with another across the selected person groups, or all of them when none
	 * is selected, and reports the counts as a warning.
	 */
	public int processPersonGroups()
		throws RemoteException, MXException
	{
		// check to make sure all required input is entered
		validate();

		// retrieve the person values
		MboRemote inputMbo = getMbo();

		// retrieve the set of person groups
		MboSetRemote personGroupSet = app.getResultsBean().getMboSet();

		// retrieve any selected person groups
		Vector selected = personGroupSet.getSelection();

		int personGroupCount = 0;
		int teamCount = 0;
		
		String person = inputMbo.getString("person");
		String replacementPerson = inputMbo.getString("replacementperson");

		// only perform the replace operation if the person and replacementPerson fields are different
		if (!person.equals(replacementPerson))
		{
			if (selected.size() > 0)
			{
				// loop through only selected members
				personGroupCount = selected.size();
				for(Iterator iterator = selected.iterator(); iterator.hasNext(); )
				{
					MboRemote personGroup = (MboRemote) iterator.next();
					teamCount += replacePerson(personGroup, person, replacementPerson);
				}
			}
			else
			{
				// no members were selected, so loop through the entire set
				personGroupCount = personGroupSet.count();
				MboSetEnumeration iter = new MboSetEnumeration(personGroupSet);
				while(iter.hasMoreElements())
				{
					MboRemote personGroup = iter.nextMbo();
					teamCount += replacePerson(personGroup, person, replacementPerson);
				}
			}
		}

		// save any warnings from MboSetRemote
		clientSession.addMXWarnings(personGroupSet.getWarnings());

		// show a message of how many persons were replaced, as a Warning
		String[] params = { teamCount + "", personGroupCount + "" };
		clientSession.addWarning(new MXApplicationException("pmpcommon", "ProcessedPersonGroups", params));

		return 1;
	}

	/**
	 * Swaps the person in primary entries, then in alternate entries, saving each set; returns the
	 * number of member entries touched.
	 */
	protected int replacePerson(MboRemote personGroup, String person, String replacementPerson)
		throws RemoteException, MXException
	{
		String groupName = personGroup.getString("persongroup");
		int countOfTeamsAffected = 0;
		
		//Replace all primary persons
		MboSetRemote primarySet = personGroup.getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		MboSetEnumeration primaryIter = new MboSetEnumeration(primarySet);
		while (primaryIter.hasMoreElements())
		{
			MboRemote mbo = primaryIter.nextMbo();
			// primary is the primary responsible party group for this member
			String primary = mbo.getString("resppartygroup");
			
			// skip if the primary is not equal to the person being replaced
			if (!primary.equals(person))
				continue;
			
			// does the replacement person already exist as a primary person for this team?
			if (primaryExists(personGroup, replacementPerson))
			{
				// this is an integrity violation, we don't want to have duplicate primaries
				String[] params = { person, replacementPerson, groupName };
				personGroup.getThisMboSet().addWarning(new MXApplicationException("pmpcommon", "CannotReplacePrimaryPerson", params));
			}
			else
			{
				// remove the alternates that are the same as the replacement person
				MboSetRemote altSet = mbo.getMboSet("PRIMARYMEMBER_ALTERNATES");
				MboSetEnumeration altIter = new MboSetEnumeration(altSet);
				while (altIter.hasMoreElements())
				{
					MboRemote altMbo = altIter.nextMbo();
					String alternate = altMbo.getString("respparty");
						
					// Every alternate under a replaced primary is counted, including the ones
					// deleted.
					countOfTeamsAffected++;
					
					// An alternate equal to the new primary is deleted, because a person cannot be
					// both primary and alternate.
					if (alternate.equals(replacementPerson))
					{
						// we can't have both a primary and an alternate for the same person
						altMbo.delete();

						String[] params = { replacementPerson, person, groupName };
						personGroup.getThisMboSet().addWarning(new MXApplicationException("pmpcommon", "RemovedAlternatePerson", params));
					}
					else
						//otherwise, there is no conflict so change the field
						altMbo.setValue("resppartygroup", replacementPerson, MboConstants.NOACCESSCHECK);
				}
				countOfTeamsAffected++;
				// Both fields change: resppartygroup links alternates to their primary, and
				// respparty holds the member itself.
				mbo.setValue("resppartygroup", replacementPerson, MboConstants.NOACCESSCHECK);
				// don't forget to replace the respparty field as well
				mbo.setValue("respparty", replacementPerson, 3L);
			}
		}
		// save the primary changes
		primarySet.save();
		
		//Replace all alternate party members (that are not the current primary member either)
		MboSetRemote altSet = personGroup.getMboSet("PERSONGROUP_ALTERNATEMEMBERS");
		MboSetEnumeration altIter = new MboSetEnumeration(altSet);
		while (altIter.hasMoreElements())
		{
			MboRemote mbo = altIter.nextMbo();
			String primary = mbo.getString("resppartygroup");
			String alternate = mbo.getString("respparty");

			// skip if the alternate is not equal to the person being replaced
			if (!alternate.equals(person))
				continue;
			
			countOfTeamsAffected++;
				
			// is the replacement person the primary of this alternate entry?
			if (primary.equals(replacementPerson))
			{
				// the person is already a primary, so remove a duplicate alternate
				// this is an integrity violation, simply delete the duplicate mbo
				if (primaryExists(personGroup, replacementPerson) && !primaryExists(personGroup, person))
				{
					mbo.delete();
					String[] params = { person, replacementPerson, groupName };
					personGroup.getThisMboSet().addWarning(new MXApplicationException("pmpcommon", "RemovedAlternatePerson", params));
				}
				// at this point we have either processed the alternate value,
				// or this was already an integrity violation by the original primary
				continue;
			}
			else if (alternateExists(personGroup, primary, replacementPerson))
			{
				// this is an integrity violation, simple warn of the conflict
				String[] params = { person, replacementPerson, primary, groupName };
				personGroup.getThisMboSet().addWarning(new MXApplicationException("pmpcommon", "CannotReplaceAlternatePerson", params));
			}
			else
			{
				// no conflict, so replace the alternate
				mbo.setValue("respparty", replacementPerson, 3L);
			}
		}
		// save the alternate changes
		altSet.save();
		
		// return the number of affected members
		return countOfTeamsAffected;
	}

	/**
	 * A primary is stored as a team row whose resppartygroup equals its respparty; the check
	 * matches exactly and resets so the filter applies.
	 */
	private boolean primaryExists(MboRemote group, String primary)
		throws RemoteException, MXException
	{
		MboSetRemote set = group.getMboSet("ALLPERSONGROUPTEAM");
		set.setQbeExactMatch(true);
		set.setQbe("resppartygroup", primary);
		set.setQbe("respparty", primary);
		set.reset();
		return !set.isEmpty();
	}

	/**
	 * Exact-match lookup of a row with this primary and this alternate.
	 */
	private boolean alternateExists(MboRemote group, String primary, String alternate)
		throws RemoteException, MXException
	{
		MboSetRemote set = group.getMboSet("ALLPERSONGROUPTEAM");
		set.setQbeExactMatch(true);
		set.setQbe("resppartygroup", primary);
		set.setQbe("respparty", alternate);
		set.reset();
		return !set.isEmpty();
	}
	
}
