/*
 * Workflow condition that picks the identity for a new virtual server and stores it in the
 * landscape workorder's output container. evaluateCondition reads the deviceID input and asks the
 * data centre model, through invokeDcmSelect, for the image the server was built from. It then
 * checks whether that image is a clone image. If it is, the image's collection id becomes the
 * identity; otherwise, or when that id is empty, a random UUID is used. Each helper creates its
 * own TpmInvocation and runs one select with a named parameter, so they share no state, but
 * evaluateCondition feeds each result into the next query.
 */
package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.UUID;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This Java class is a Maximo Condition object class for the
 * PMRDPCLCVS workflow node, that will get the "identity" to be
 * used to create a virtual server.  The identity is stored in the
 * output container of the landscape workorder.
 * 
 */
public class PMRDPCreateVirtualServerIdentityAction implements CustomCondition
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010" +
		"\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	static final Class CLASS = PMRDPCreateVirtualServerIdentityAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * <b>Create new virtual server identity
	 * <p>
	 * 
	 * @param mbo
	 *            - The landscape workorder
	 * @param param
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException
	{
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lwo = null;
		String uuid = null;

		// Any other record type, or null, leaves the output container untouched, yet the method
		// still returns true.
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote)
		{
	        lwo = (LandscapeWorkorderMboRemote) mbo;
			
	        String serverId = lwo.getInputContainer().getValue("deviceID");
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverId=" + serverId);
			
	        // Find image used to create the server
	        // If the image is a clone image, then use the identity of the image, 
	        // else generate a new UUID as ID

	        String imageId = null;

	        // Any exception from the lookup is only logged. imageId then stays null, which
	        // isClonedImageType treats as not a clone, so a fresh UUID is used.
	        try
	        {
	            imageId = getImageIdFromServer(serverId);	
	        } catch (Exception e)
	        {
	        	LogHelper.debugNote(LOGGER, CLASS, METHOD,
	    			"invalid query to find server");
	        }
	        
	        if (isClonedImageType(imageId))
			{
				// This can yield null when the image has no collection id property, in which case
				// a new UUID is generated instead.
				uuid = getIdentityFromImage(imageId);			
				if (StringUtil.isEmpty(uuid))
				{
					uuid = UUID.randomUUID().toString();
				}
			} else
			{
				uuid = UUID.randomUUID().toString();			
			}
	        
	        LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"Created identity=" + uuid);
			
	        // Save the UUID to the workorder output container
			lwo.getOutputContainer().setValue(
				RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_IDENTITY.toString(), uuid);
		}
        
		LogHelper.debugExit(LOGGER, CLASS, METHOD,
		"");
		// The outcome is fixed: true on every path that completes. The effect of the condition is
		// the identity value written above.
		return true;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		// No where clause is offered, so the result comes from evaluateCondition on a single
		// record.
		return null;
	}

	public String getImageIdFromServer(String serverId)
	{
		final String METHOD = "getImageIdFromServer";
		LogHelper
				.debugEntry(LOGGER, CLASS, "getImageIdFromServer",
						null);
		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		HashMap<String, String> tpmUserParams = new HashMap<String, String>();
		tpmUserParams.put("serverId", serverId);
		
		// Selects the value of the server's VM_IMAGE_SW_INST_ID property, with $serverId bound
		// from tpmUserParams. Only the first element of the result array is used.
		String imageIdResult[] = tpmInvocation.invokeDcmSelect("/Server[@id=$serverId]/property[@key=\"VM_IMAGE_SW_INST_ID\"]/@value", tpmUserParams);
		String imageId = imageIdResult[0];
		
		LogHelper
		.debugNote(LOGGER, CLASS, "getImageIdFromServer",
				"imageId=" + imageId);		
		
		LogHelper.debugExit(LOGGER, CLASS,
				"getImageIdFromServer", null);
		return imageId;		
	}

	public boolean isClonedImageType(String imageId)
	{
		final String METHOD = "isClonedImageType";
		boolean isCloneImage;
		LogHelper
		.debugEntry(LOGGER, CLASS, "isClonedImageType",
				null);

		// A null or empty id returns false at once, without running a query.
		if (StringUtil.isEmpty(imageId) == true) {
			isCloneImage = false;
			LogHelper
					.debugNote(LOGGER, CLASS, "isClonedImageType",
							"isCloneImage=" + isCloneImage);
			LogHelper.debugExit(LOGGER, CLASS,
					"isClonedImageType", null);

			return (isCloneImage);			
		}

		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		HashMap<String, String> tpmUserParams = new HashMap<String, String>();
		tpmUserParams.put("imageId", imageId);
		
		// Looks up the object type name of the entry behind the image's software installation
		// mechanism. This is the same entry path that getIdentityFromImage reads.
		String imageTypeResult[] = tpmInvocation.invokeDcmSelect("/image[@id=$imageId]/softwareinstallationmechanism/stacksoftwaremodule/ilentry/dcmobjecttype/@name", tpmUserParams);
		
		String imageType = null;
		
		// A null or empty result leaves imageType null, which falls through to false below.
		if (imageTypeResult != null && imageTypeResult.length > 0)
		{			
			imageType = imageTypeResult[0];
			tpmUserParams.put("imageType", imageTypeResult[0]);
			LogHelper
			.debugNote(LOGGER, CLASS, "isClonedImageType",
					"imageType=" + imageType);			
		}
		
		// Only IMAGE_LIBRARY_CLONE_IMAGE gives true. A master image, any other type and a missing
		// type all give false.
		if ("IMAGE_LIBRARY_CLONE_IMAGE".equals(imageType)) {
			isCloneImage = true;
		} else if ("IMAGE_LIBRARY_MASTER_IMAGE".equals(imageType)) {
			isCloneImage = false;
		} else
		{
			isCloneImage = false;
		}

		LogHelper
		.debugNote(LOGGER, CLASS, "isClonedImageType",
				"isCloneImage=" + isCloneImage);

		LogHelper.debugExit(LOGGER, CLASS,
		"isClonedImageType", null);		
		
		return (isCloneImage);
		
	}

	public String getIdentityFromImage(String imageId)
	{
		final String METHOD = "getImageIdentity";
		LogHelper
		.debugEntry(LOGGER, CLASS, "getImageIdentity",
				null);
		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		HashMap<String, String> tpmUserParams = new HashMap<String, String>();
		tpmUserParams.put("imageId", imageId);
		
		// Reads the TSAM_IMAGE_COLLECTIONID property value from that entry.
		String imageIdentityResult[] = tpmInvocation.invokeDcmSelect("/image[@id=$imageId]/softwareinstallationmechanism/stacksoftwaremodule/ilentry/property[@key=\"TSAM_IMAGE_COLLECTIONID\"]/@value", tpmUserParams);
		
		String imageIdentity = null;
		
		// A null or empty result returns null. Otherwise the first value is returned as it stands,
		// even if it is empty, and evaluateCondition checks for that.
		if (imageIdentityResult != null && imageIdentityResult.length > 0)
		{			
			imageIdentity = imageIdentityResult[0];			
		}
		
		LogHelper
		.debugNote(LOGGER, CLASS, "getImageIdentity",
				"imageIdentity=" + imageIdentity);		

		LogHelper.debugExit(LOGGER, CLASS,
		"getImageIdentity", null);		
		
		return (imageIdentity);		
		
	}
}
