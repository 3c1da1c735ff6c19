/*
 * After a server backup, copies details of the originating service request onto the landscape work
 * order and its topology. The service request is found through the top work order's SRTICKETID.
 * Its creator and actual start time go to the output container. The image name and description
 * from its spec values become attributes of the topology node named in the input container under
 * $$TARGET_NODE_ID. MXExceptions are logged and swallowed, and the SR set is closed on every path
 * once it has been opened.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMbo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PMRDPSaveServerPost extends ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Class passed to LogHelper with each log call.
	 */
	static final Class CLASS =PMRDPSaveServerPost.class;
	
	public final static String SERVERID="ServerId";
	public final static String TICKETID="TicketId";
	
	/**
	 * <p><b>Action Description: 
	 * </b> Action run after a server backup: writes the image creator and creation date to the
	 * output container and stores the image name and description on the target topology node.
	 * </p>
	 * @param mbo the current bo being evaluated
	 * @param params the action parameters
	 * 
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME="applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		LandscapeWorkorderMboRemote lwo=null;
		
	    if (mbo != null && mbo instanceof LandscapeWorkorderMbo) {
	    	lwo=(LandscapeWorkorderMboRemote)mbo;
	    	InputContainer inputContainer=lwo.getInputContainer();
	    	OutputContainer outputContainer=lwo.getOutputContainer();
	    	MboSetRemote srs=null;
	    			    	
	    	try {
			
				// The ticket id is taken from the top work order of the hierarchy, not from this
				// one.
				String ticketId=lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
				// This is a separate SR set obtained through the server, not a relationship of the
				// work order. The finally block closes it, including on the early return below.
				srs=MboHelper.getMboSetFromMXServer("SR",lwo);
				srs.setWhere("TICKETID='"+ticketId+"'");
				SRRemote sr=(SRRemote)srs.getMbo(0);
				// Without a matching SR nothing is written and the action ends; the finally block
				// still closes the set.
				if (sr == null) {
					LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "No service request found for ticket: "+ticketId);
					LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
					return;
				}
				String creator=sr.getString("CREATEDBY");
				java.util.Date actualStart=sr.getDate("ACTUALSTART");
				// ACTUALSTART becomes epoch milliseconds. For example, a start 1000 ms after the
				// epoch gives 1000, which is written below as the string "1000". A null start
				// leaves the create-date key unset.
				Long creationDate=actualStart!=null?Long.valueOf(actualStart.getTime()):null;
								
				LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "Creator: "+creator+"; CreationDate: "+creationDate);
				
				// write the creator and the creation date from the SR to the outputcontainer				
				LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "Creator: "+creator);
				outputContainer.setValue(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVSIMG_CREATOR.toString(), creator);
				if (creationDate != null) {
					outputContainer.setValue(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVSIMG_CREATEDATE.toString(), ""+creationDate);
				}
				
				// get the target node id
				String targetNodeId=inputContainer.getValue("$$TARGET_NODE_ID");
				
				// get the image name and image description from the SR spec values				
				MboSetRemote srSpecSet=sr.getMboSet("SRSPECCLASS");
				String imageName= PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCVSIMG_NAME);
				String imageDesc= PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCVSIMG_DESCRIPTION);
				
				// get the TNODE for the image
				MboRemote si=lwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
				MboRemote topo=si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
				MboSetRemote nodesSet=topo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
				String[] key={WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()};
				// The target node id is matched as a string against PMZHBWTNID through
				// findByIntegrationKey. A null result goes to the else branch, which only logs.
				String[] val={""+targetNodeId};
				
				TopologyNodeMboRemote node=(TopologyNodeMboRemote)nodesSet.findByIntegrationKey(key,val);
				
				// update the attributes of the tnode with image-related attributes
				if (node != null) {
					// Name and description are passed together in one map keyed by the image
					// attribute names, so the node receives both in a single call.
					Map<String,String> paraMap = new HashMap<String,String>();
					paraMap.put(RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCVSIMG_NAME.toString(),imageName);
					paraMap.put(RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCVSIMG_DESCRIPTION.toString(),imageDesc);
					node.setNodeAttributeValues(paraMap);				
				}
				else {
					LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "Cannot update server node: null");
				}
				
			} 
			catch (MXException e) {
				// Errors are only logged with their message. Nothing is rethrown and no return
				// code is set, so the caller continues normally.
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "error writing image properties to outputcontainer: "+e.getMessage()); 
			}
			finally {
				if (srs != null) {
					srs.close();
				}
			}					
		}
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

}
