package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** 
 * This class is a helper class and supports network operations in the
 * OS activation process.
 *
 */
public final class SoaNetworkHelper {
	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
    /**
     * Structure to return network setup errors to the caller
     */
    public static final class NetworkSetupError
    {
        /** key of an internationalized message */
        public final String msgKey;
        /** substitution parameters in the internationalized message */
        public final Object[] msgParams;

        /**
         * Constructor 
         * @param mKey key of an internationalized message
         * @param mParams substitution parameters in the internationalized message
         */
        protected NetworkSetupError(String mKey, Object[] mParams)
        {
            this.msgKey = mKey;
            this.msgParams = mParams;
        }
    }
    
	private static final Class CLASS = SoaNetworkHelper.class;
	
    private static final String LOGGER = "maximo.application.pmzhb";
	
    /**
     * This method validates the network configuration of a Managed Object 
     * Group against a Virtual Server Template. 
     * The admin LAN port device number and the number of LAN/VSwitch NIC
     * port device numbers are evaluated. 
     * 
     * @param  nwConfig              The internal ID of the PMZHBOZMNWC network configuration
     * @param  vstNumberNics         The number of NICs defined in a VST.
     * @param  portDeviceNumberList  A comma separated list of NIC port device numbers.
     * @param  vstDescription        Description of the VST (used in error message)
     * @param  validNetworks         Optional vector that receives the matching LAN constants;
     *                       it is cleared before being filled.
     *                       
     * @return a NetworkSetupError object that describes an error or null if
     *          the validation is performed successfully.
     * @throws RemoteException        
     * @throws MXException
     */
    public static 
	NetworkSetupError validate(
    			long nwConfig, 
    			int vstNumberNics, 
    	        String portDeviceNumberList,
    	        String vstDescription,
    	        Vector<LanConstants> validNetworks)
	throws RemoteException, MXException
	{
        final String METHOD_NAME = "validate(long,int,String,String)";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, 
        	   String.valueOf(nwConfig) + '-'
        	+ String.valueOf(vstNumberNics) + '-'
        	+ portDeviceNumberList + '-'
        	+ vstDescription
        	);
        // Declared outside the try so the finally block can close the set even when the lookup or
        // a validation step throws.
        MboSetRemote nwConfigSet = null;
        NetworkSetupError rc = null;
        
        try
        {
            MXServer mxServer = MXServer.getMXServer();
            nwConfigSet = 
            	mxServer.getMboSet(
            			SOA_MBO.PMZHBOZMNWC.PMZHBOZMNWC.toString(), 
            			mxServer.getSystemUserInfo());
            nwConfigSet.setQbe(
            		attributeName(SOA_MBO.A_PMZHBOZMNWC.PMZHBOZMNWCID), 
            		String.valueOf(nwConfig));
            nwConfigSet.reset();
            // The query filters on the network configuration ID, so the first row is the one
            // wanted; an ID that matches no row leaves nothing to read from index 0.
            MboRemote nwcMbo = nwConfigSet.getMbo(0);

            // --- create NIC and port device number helper
            NicPortDeviceNumberHelper npdnHelper = new NicPortDeviceNumberHelper();
            // With no port device number list the helper stays uninitialised, so every contains
            // check is expected to fail and the admin LAN check reports a mismatch.
            if (portDeviceNumberList != null) {
            	npdnHelper.init(portDeviceNumberList);
            }
            
            // get all LAN constants
            LanConstants[] lanConstants = LanConstants.getLanConstants();
            
            // check if the NWC LAN 0 (admin LAN) port device number is found
            // in the network configuration of the VST.
            String portDeviceNumberAdminLan = null;
            portDeviceNumberAdminLan = 
            	nwcMbo.getString(
            		SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER.toString());
            // The admin LAN port device number must be non-blank and present in the template's
            // list; otherwise the NIC count check is skipped and this error is returned.
            if (    ( portDeviceNumberAdminLan == null)
            	 || (portDeviceNumberAdminLan.trim().length() == 0)
            	 || (!npdnHelper.contains(portDeviceNumberAdminLan))
            	 )
            {
                String msgId = "CTJZH7610E_MGN_LAN_DONT_FIT_TO_VST";
                Object[] objs = {
                        nwcMbo.getString(
                             SOA_MBO.A_PMZHBOZMNWC.DESCRIPTION.toString()),
                        vstDescription
                      };
                rc = new NetworkSetupError(msgId, objs);        
            }
            
            // Assemble a list of Network connectivity available in the
            // network configuration MOG and check if the numbers in the VST
            // coincide
            if (rc == null) {
	            // count the NICs whose port device numbers are in the VST list
	            Vector<LanConstants> validNetworkVector =
	            	(validNetworks == null ? new Vector<LanConstants>() : validNetworks);
	            // A vector supplied by the caller is emptied first, so it holds only this call's
	            // matches and never entries from an earlier run.
	            validNetworkVector.clear();
	            for(int i=0; i<lanConstants.length ; i++ ) {
	            	String portDeviceNumber = 
	            		nwcMbo.getString(
	            				attributeName(lanConstants[i].PORT_DEVICE_NUMBER));
	            	// Port device numbers are trimmed before the lookup, so surrounding blanks in
	            	// the stored value still match; blank or null values count as no NIC.
	            	if  ( (portDeviceNumber != null)
	            		&& (portDeviceNumber.trim().length() > 0)
	            		&& (npdnHelper.contains(portDeviceNumber.trim()))
	            		) // end of if
	            	{
	            		validNetworkVector.add(lanConstants[i]);
	            	}
	            } // end of for
	            // The match count must equal the template's NIC count exactly; for example three
	            // matching LANs against a template with two NICs gives the mismatch error.
	            if (vstNumberNics != validNetworkVector.size())
	            {
	                // number of NICs does not fit
	                String msgId = "CTJZH7611E_LANCFG_VST_DOES_NOT_FIT";
	                Object[] objs = {
	                        nwcMbo.getString(
	                      		attributeName(SOA_MBO.A_PMZHBOZMNWC.DESCRIPTION)),
	                        vstDescription
	                      };
	                rc = new NetworkSetupError(msgId, objs);        
	            }
            }
        }
        finally
        {
            if (nwConfigSet != null)
            {    
                // Closing the set in finally releases it on both the normal and the exception
                // path.
                nwConfigSet.close();
            }
            
        }
		        
        // Exit is logged only when no exception escapes; a thrown exception skips this trace.
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); 
        return rc;
	}
	
    private static 
    String attributeName(Object attribute)
    {
        return qualifiedAttributeName(null, attribute);
    }
    /**
     * With a null relation the result is just the attribute's string form; a non-null relation
     * yields "null" followed by the relation, a dot and the attribute, because ret starts as null.
     */
    private static String qualifiedAttributeName(Object relation, Object attribute)
    {
        String ret = null;
        if (relation != null)
        {
            ret = ret + relation.toString();
            ret = ret + '.';
        }
        else
        {
            ret = "";
        }
        ret = ret + attribute.toString();
        return ret;
    } 
  
}
