package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Copies the software images of the change reached through PMRELTARGETCHANGEWO onto the release
 * reached through PMRELACTUALRELEASEWO, reusing images the release already has, and records every
 * copy in PMRELCIASSOC.
 */
public class PmRelCopyChangeSoftwareImages implements ActionCustomClass,MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
	/** Public Constructor for the Action extension
	 * @see PmRelLogHelper#debugEntry(Class, String, String)
	 * @see PmRelLogHelper#debugExit(Class, String, String)
	 */
	public PmRelCopyChangeSoftwareImages()
	{
		PmRelLogHelper.debugExit(CLASS,"constructor","");
	}
	
	/**
	 * Required Method for ActionCustomClass
	 * @param mbo the record the action runs on
	 * @param params optional parameters, if necessary
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		String METHOD="applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD,"");
		// Only the first record of each relationship is used; if either set is empty, getMbo(0)
		// returns no record and the action returns without copying anything.
		MboSetRemote tgtChange = mbo.getMboSet("PMRELTARGETCHANGEWO");
		MboRemote tgtChg = tgtChange.getMbo(0);
		if (tgtChg == null)
		{
			PmRelLogHelper.debugExit(CLASS, METHOD,"");
			return;
		}
		String chgNum = tgtChg.getString("wonum");
		PmRelLogHelper.debugNote(CLASS,METHOD,"chgNum = "+chgNum);
		
		MboSetRemote actRelease = mbo.getMboSet("PMRELACTUALRELEASEWO");
		MboRemote actRel = actRelease.getMbo(0);
		if (actRel == null)
		{
			PmRelLogHelper.debugExit(CLASS, METHOD,"");
			return;
		}
		String relNum = actRel.getString("wonum");
		PmRelLogHelper.debugNote(CLASS,METHOD,"relNum = "+relNum);
		
		// Now get the software images linked to the selected change order
		MboSetRemote softwareImages = tgtChg.getMboSet("PMCHGWOSWIMGRLN");
		// Reset and move to the start so the counts and indexed reads below see the current rows
		// of the set.
		softwareImages.reset();
		softwareImages.moveFirst();

		MboSetRemote ciAssocs = actRel.getMboSet("PMRELCIASSOC");
		
		// This is the same relationship as existingImages below, so images added here also become
		// rows the existing-image scan can see.
		MboSetRemote newSoftwareImages = actRel.getMboSet("PMCHGWOSWIMGRLN");
		PmRelLogHelper.debugNote(CLASS, METHOD, "Software Images Number = "+softwareImages.count());
		if (softwareImages.count()>0)
		{
			MboSetRemote existingImages;
			//get all existing software images for the relase
			existingImages = actRel.getMboSet("PMCHGWOSWIMGRLN");
			existingImages.reset();
			existingImages.moveFirst();
			// The count is taken once, before any adds, so images created later in this loop are
			// not compared against the ones that follow.
			int existingImagesCount = existingImages.count();
			
			// iterate through to software images that were just selected for the change
			int softwareImagesCount = softwareImages.count();
			for (int i = 0; i < softwareImagesCount; i++) {
				MboRemote softwareImage = softwareImages.getMbo(i);
				
				//check to see if the associated software image already exists for the release
				boolean skipCreate = false;
				// Stays 0 only if neither a match nor a create sets it; after the loop it becomes
				// the sinum of the PMRELCIASSOC row.
				long id = 0;
				// List the Software Image selected from the change
				PmRelLogHelper.debugNote(CLASS, METHOD, "Software Image: " + softwareImage.getString("CINUM"));
				// Compare with the images currently associated with the selected Release
				if (existingImagesCount>0)
				{
					for (int j = 0; j < existingImagesCount; j++) {
						MboRemote existingImage = existingImages.getMbo(j);
						String ciNum = softwareImage.getString("cinum");
						String adhoc = softwareImage.getString("adhoc");
						String eCiNum = existingImage.getString("cinum");
						String eAdhoc = existingImage.getString("adhoc");
						long eId = existingImage.getLong("pmchgwoswimgrlnid");
						
						//check to see if the new software image and the associated software image exists
						boolean match = false;
						boolean attempted = false;
						// The cinum is compared first, ignoring case; the adhoc name is compared
						// only when either cinum is blank.
						if (!ciNum.equals("") && !eCiNum.equals("")) {
							attempted = true;
							if (ciNum.equalsIgnoreCase(eCiNum)) {
								match = true;
							}
						}
						// For example, cinum "" on one side and "ABC" on the other falls through
						// to the adhoc comparison.
						if (!attempted && !adhoc.equals("") && !eAdhoc.equals("")) {
							attempted = true;
							if (adhoc.equalsIgnoreCase(eAdhoc)) {
								match = true;
							}
							else {
							match = false;
							}
						}
						//if it does, then use previously associated software image and
						//link it to the release again
						if (match)
						{
							// The inner loop does not break, so if several release images match,
							// the last one wins.
							id = existingImage.getLong("pmchgwoswimgrlnid");
							skipCreate = true;
							PmRelLogHelper.debugNote(CLASS,METHOD,"Software image already exists don't need to add it");
							//before adding it to the relase see if the software image came from a 
							//change if not then duplicate the entry since a user could add it in directly
							//this entry corresponds to the release itself
							
							MboSetRemote existingCiAssocs = existingImage.getMboSet("PMRELCIASSOCSOURCECI");
							existingCiAssocs.reset();
							existingCiAssocs.moveFirst();
							// A release image with no source-CI association was added directly on
							// the release, so a release-only association is created first, with no
							// chgnum.
							if (existingCiAssocs.count() < 1)
							{
								PmRelLogHelper.debugNote(CLASS,METHOD,"Software image came from release");
								MboRemote ciAssoc = existingCiAssocs.add();
								ciAssoc.setValue("relnum",relNum, 11L);
								// Add the software to the ciassoc table
								ciAssoc.setValue("sinum",eId, 11L);
							}
							
						}
						
					}
				}
				
				//otherwise create the new software image and associate it with the change
				if (!skipCreate)
				{
					PmRelLogHelper.debugNote(CLASS,METHOD,"Adding the new software image to the release");
					// The setValue and copyValue calls pass 11L, the same access modifier that
					// PmRelRelatedRecordsHelper keeps in accessModifier.
					MboRemote newSoftwareImage = newSoftwareImages.add();
					newSoftwareImage.copyValue(softwareImage,"cinum","cinum", 11L);
					newSoftwareImage.copyValue(softwareImage,"adhoc","adhoc", 11L);
					newSoftwareImage.setValue("progress", "n");
					id = newSoftwareImage.getLong("pmchgwoswimgrlnid");
				}
				// At this point the new software image has been added or it existed. We now need 
				// to track this software image in the PMRELCIASSOC table
				MboRemote ciAssoc = ciAssocs.add();
				PmRelLogHelper.debugNote(CLASS,METHOD,"Adding the software image to PMRELCIASSOC");
				ciAssoc.setValue("relnum",relNum, 11L);
				ciAssoc.setValue("chgnum",chgNum, 11L);
				ciAssoc.setValue("sinum",id, 11L);
			
		
	
			}
		}	
		PmRelLogHelper.debugExit(CLASS, METHOD,"");				
	}
	private static final Class CLASS = PmRelCopyChangeSoftwareImages.class;
}
