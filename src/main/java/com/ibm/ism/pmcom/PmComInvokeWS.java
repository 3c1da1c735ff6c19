package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.iface.mic.InvokeChannel;
import psdi.iface.mic.InvokeChannelCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Action custom class that sends a work order to the integration channel chosen by its PMP type.
 */
public class PmComInvokeWS implements ActionCustomClass {

    private static final Class CLASS = PmComInvokeWS.class;     
    
    public static final String IBM_COPYRIGHT = 
        "\n\nLicensed Materials - Property of IBM\n" +
        "5725-E24\n" +
        "(C)Copyright IBM Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


    public PmComInvokeWS() {
        super();
    }

	/**
	 * Method determins the channel to be invoked from the pmptype.
	 * 
	 * @param pmpType the given pmptype
	 * @param mbo The Mbo invoking the method
	 *
	 * @return the name of the channel to be invoked if one can be 
	 *    found.
	 */
	protected String getChannelName(String pmpType, MboRemote mbo) {
		final String METHOD = "getChannelName(pmpType,mbo)";
		final boolean isDebug = LogHelper.isDebugEnabled();
		if (isDebug) LogHelper.debugEntry(CLASS, METHOD, pmpType);
               
		String channelName = "";
		 
		try {			
			// The displayed PMPTYPE value is converted to its internal value, so the checks below
			// are not affected by language or synonyms.
			String pmpTypeMaxvalue = ((Mbo)mbo).getTranslator().toInternalString(
				  "PMPTYPE", pmpType);
			
		   //Default channels have fixed names for BPEL service names.  The channel
		   //name for custom channels are based on the maxvar BPELCHNL_<PMPTYPE>.
           if (pmpTypeMaxvalue.equals("CHANGE")) {
			 channelName = "PMCOMCHANGE";
		   } else if (pmpTypeMaxvalue.equals("CONFIG")) {
			 channelName = "PMCOMCONFIG";
		   } else if (pmpTypeMaxvalue.equals("RELEASE")) {
		   	 channelName = "PMCOMRELEASE";
		   } else {
				// Any other type uses the channel named by the variable BPELCHNL_ plus the type;
				// for example, type FOO reads BPELCHNL_FOO.
				MaxVarServiceRemote maxVarService = 
				(MaxVarServiceRemote)MXServer.getMXServer().
											  lookup("MAXVARS");
											  								   
				channelName = maxVarService.getString(
											  "BPELCHNL_"+pmpTypeMaxvalue,null);
		   }  
 
		} catch (Exception any) {
			LogHelper.logException(CLASS, METHOD, any);
			channelName = null;
		}					
					   
		if (isDebug) LogHelper.debugExit(CLASS, METHOD, 
			(channelName == null) ? "" : channelName);
			   
		return channelName;
	}
	
 /**
      * This method is called if this class is set as a Custom Class in the Action MBO.\n
      * Depending on the Invoke Point of the Action this method will be called at different stages in the 
      * DB transaction cycle.
      *
	  * @param pMbo the workorder to send
	  * @param params the action parameters
      * @throws MXException
      * @throws RemoteException
      */
    public void applyCustomAction(MboRemote pMbo, Object[] params) throws MXException, RemoteException {
        final String METHOD = "applyCustomAction(mbo,params)";
		final boolean isDebug = LogHelper.isDebugEnabled();
		if (isDebug) LogHelper.debugEntry(CLASS, METHOD, "");
		
		String channelName = null; //channel to invoke
		String pmpType = null;     //the pmptype on the wo
		Map<String, Object> metaData = new HashMap<String, Object>();
				
		// get the pmptype from the workorder.  If it's null then get it from
		// the first child.
		pmpType = pMbo.getString("PMCOMTYPE");
		if (pmpType == null || pmpType.equals("")) {
			// Falls back to the first child's type. If there are no children, pmpType stays empty
			// and the channel lookup still runs.
			MboRemote childMbo = pMbo.getMboSet("CHILDREN").getMbo(0);	    	 		
			if (childMbo != null) {
				pmpType = childMbo.getString("PMCOMTYPE");				
			} else {
				// error
 			    if (LogHelper.isErrorEnabled()) {
		 			LogHelper.errorNote(CLASS, METHOD, 
                               "No valid PMP Type Specified in Workorder");
			    }
			}
		}
		
		channelName = getChannelName(pmpType, pMbo);
		
		InvokeChannel ic = 
			InvokeChannelCache.getInstance().getInvokeChannel(channelName);
		// Covers both a null channel name and a name that has no cached channel.
		if (ic == null) 
		{
			throw new MXApplicationException("pmpcommon","BPELNotConfigured", new Object[]{""});
		}
	    try {
		   InvokeChannelCache.getInstance().getInvokeChannel(channelName)
		   			   .invoke(metaData,pMbo,null,null);
	    } catch (Exception E) {
	         Object[] pCommonMsgParams;
	         String sCommonMsgKey;
	         String langCode = pMbo.getUserInfo().getLangCode();          
	         // With bidi enabled, the channel name and WONUM are wrapped for bidirectional display
	         // before being used as message parameters.
	         if (!BidiUtils.isBidiEnabled()){
	             //bidi is not enabled.
	              pCommonMsgParams = new Object[] {channelName,pMbo.getString("WONUM")};
	              sCommonMsgKey="FailCallingBPEL";            
	          }else{
	              pCommonMsgParams = new Object[] { 
					  BidiUtils.buildAndPush("", "", channelName,langCode),
					  BidiUtils.buildAndPush(pMbo.getName(), "WONUM",pMbo.getString("WONUM"),langCode)};
	              sCommonMsgKey = "FailCallingBPEL";
	          }
	          // The original exception is not chained; only the channel name and WONUM appear in
	          // the message.
	          throw new MXApplicationException ("pmpcommon", sCommonMsgKey, pCommonMsgParams);
	    }
		
		if (isDebug) LogHelper.debugExit(CLASS, METHOD, "");
    }    	

} //class
