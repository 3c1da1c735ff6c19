package com.ibm.tsd.pminc.webclient.beans;

import com.ibm.tsd.app.ticket.PmtcoFldTkBBoardMsg;
import com.ibm.tsd.pminc.app.PmIncidentRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.MultiAssetLocCIBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.session.WebClientSession;

/**
 *  Multi asset / location / CI bean for incidents: downtime and meter reading
 *  dialogs, remote control launch and service notice refresh.
 */
public class PmIncMultiAssetLocCIBean extends MultiAssetLocCIBean {
	
	// For Logging	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
    private static final Class CLASS = PmIncMultiAssetLocCIBean.class;
	private WebClientSession webClientSession;
    
     /**
     * Checks whether downtime can be reported and opens the downtime dialog.
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    
    	public int ticketrepdown ( ) throws MXException, RemoteException {   		
    		//Check if i can report downtime
    		DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler()); 
    		MboRemote mboRemote = appBean.getMbo();		
    	     
    		
    		comLogger.debugNote(CLASS,"ticketrepdown()", "---inside method -- mboRemote = " + mboRemote.getName());
    		
    		// Only incidents are checked; other ticket types open the dialog with no check. The
    		// check is expected to throw to stop the dialog.
    		if(mboRemote instanceof PmIncidentRemote){
    			PmIncidentRemote pmIncidentRemote = (PmIncidentRemote) mboRemote;
    			pmIncidentRemote.canReportDowntime();
    		}
    		
    		RequestHandler.showDialog(sessionContext, "tsdrepdown");
    		return 1;
    	} 
    	
        /**
         * Given Asset, check when to startup the meter reader dialog
         * @return
         * @throws MXException
         * @throws RemoteException
         */
        public int ticketmeterread() throws MXException, RemoteException {
        	
        	// Without a loaded set there is no current row to check, so the dialog is not opened.
        	if (mboSetRemote == null) {
				return 1;
			}
        	DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler()); 
    		MboRemote mboRemote = appBean.getMbo();	
        	
        	comLogger.debugNote(CLASS,"ticketmeterread()", "---inside method -- mboRemote = " + mboRemote.getName());
    		
        	if(mboRemote instanceof PmIncidentRemote){    			
    			PmIncidentRemote pmIncidentRemote = (PmIncidentRemote) mboRemote;    			
    			// The current asset, location or CI row is passed so the incident can decide
    			// whether readings are allowed.
    			pmIncidentRemote.canEnterMeterReadings((Mbo)mboSetRemote.getMbo());
    		}

        	  	
        	RequestHandler.showDialog(sessionContext, "tsdmeterread");
        	return 1;
        }
        
        @Override
        public void setupBean(WebClientSession wcs) {
        	super.setupBean(wcs);
        	// Kept so jsplaunch can open a URL in the current application.
        	webClientSession = wcs;
        }
        
        /**
         * Builds a remote control launch URL from the network address linked to the ticket's
         * current asset or CI, then opens it.
         */
        public int jsplaunch() throws MXException, RemoteException
        {
	        try
	        {
	            String networkAddress = "";
	            String ticketID = "";
	            String ticketType = "";
	            String host="";
	            String port="";
	            
	            DataBean appBean = clientSession.getCurrentApp().getAppBean();
	            if (appBean == null) return 1;
	            
	            MboSetRemote ticketSet = appBean.getMboSet();
	            // The ticket shown, the main set's current row, is used.
	            MboRemote    ticketRow = ticketSet.getMbo();
	            
	            save();  // Commit pending changes before looking up the linked records.
		        if(ticketRow != null)
		        {
	            	ticketID = ticketRow.getString("TICKETUID");
	            	ticketType = ticketRow.getString("CLASS");
	            	MboSetRemote maset = null;
	        		MboRemote currentRow = null;
	
		        	maset = ticketRow.getMboSet("MULTIASSETLOCCI");
	                currentRow = maset.getMbo();
	        		
	        		if(currentRow != null)
	        		{
		        		String assetNum0 = currentRow.getString("assetnum");
		        		// A temporary unsaved row is added just to hold the asset number so the
		        		// RECONLINK relationship can be resolved; it is removed right after the
		        		// related set is taken.
		        		ticketRow = ticketSet.add(MboConstants.NOVALIDATION_AND_NOACTION);
		        		ticketRow.setValue("assetnum", assetNum0, MboConstants.NOVALIDATION_AND_NOACTION);
	        		}
	
		        	MboSetRemote reconLinkSet = ticketRow.getMboSet("RECONLINK");
		        	if(currentRow != null)
		        		ticketSet.remove(ticketRow);
		        	
		        	if(reconLinkSet != null)
				    {
		        		reconLinkSet.reset();
		        		MboRemote reconLinkRow = reconLinkSet.fetchNext();
		    			if(reconLinkRow == null)
		    			{
		    				// When no asset link exists, the same temporary row method is tried
		    				// with the CI number via RECONLINKCI.
		    				if(currentRow != null)
		    				{
		        				String ciNum0 = currentRow.getString("cinum");
		            			ticketRow = ticketSet.add(MboConstants.NOVALIDATION_AND_NOACTION);
		            			ticketRow.setValue("cinum", ciNum0, MboConstants.NOVALIDATION_AND_NOACTION);
		    				}
		            		
		        			reconLinkSet = ticketRow.getMboSet("RECONLINKCI");
		        			if(currentRow != null)
		        				ticketSet.remove(ticketRow);
		    	        	if(reconLinkSet != null)
		    	        	{
		    	        		reconLinkSet.reset();
		    	        		reconLinkRow = reconLinkSet.fetchNext();
		    	        	}
		    			}
	
		    			if(reconLinkRow != null){
			        		MboSetRemote reconLinkNetDeviceSet = reconLinkRow.getMboSet("RECONLINK_NETDEVICE");
			        		if(reconLinkNetDeviceSet != null)
						    {	
			        			reconLinkNetDeviceSet.reset();
			        			MboRemote reconLinkNetDeviceRow = reconLinkNetDeviceSet.fetchNext();
			        			if(reconLinkNetDeviceRow!=null)
			        			{
			        				// Only the first linked network device is used.
			        				networkAddress = reconLinkNetDeviceRow.getString("networkaddress");
			        			}
						    }
		    			}		
				    }
		        }
		        
		        // When there is no service address associated with the asset
		        // set the network device address to "unknown" and run with the default port.

		        if ((networkAddress == null) || "".equals(networkAddress)) 
		        {   
		        	host = "unknown"; 
		        	port = "888"; 
		        }
		        else 
		        {
		        	int i = networkAddress.indexOf(":");
		        	if (i != -1) 
		        	{
		        		host = networkAddress.substring(0, i);
		        		// The first colon splits, so "a:b:c" gives host "a" and port "b:c".
		        		port = networkAddress.substring(i + 1);
		        	}
		        	else 
		        	{
		        		host = networkAddress;
		        		port = "888";
		        	}
		        }
		        
                if (host != null && !"".equals(host.trim()) && 
                    port != null && !"".equals(port.trim())) {
                   // The ticket class is sent as its internal value whenever host and port are
                   // both non-blank, which is true on every path above.
                   ticketType = MXServer.getMXServer().getMaximoDD().
					getTranslator().toInternalString("TKCLASS", ticketType);
                }

                String cmd = clientSession.getContextPath()
			+ "/webclient/jws/trc.jsp?" + "TRCHost=" + host
			+ "&TRCPort=" + port + "&ticketID=" + ticketID + "&ticketType=" + ticketType; 
	
		AppInstance app = webClientSession.getCurrentApp();	
                app.openURL(cmd, true);
                return 1;
	        }
	        catch(MXException e)
	        {
	        	throw e;
	        }
	        catch(RemoteException e)
	        {
	        	throw e;
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	// Other failures are passed up as a RemoteException with only their message.
	        	throw new RemoteException(e.getMessage());	
	        }
        
        }
        
        //If the current ticket is based on TICKET and not a new unedited row, refresh the parent ticket bean
        @Override
        public void refreshTable(){
        	
        	super.refreshTable();
        	 try
             {	//Refresh parent MBO
             	MboRemote mbo = this.app.getAppBean().getMbo();        
         		 // New unedited rows are skipped so that an untouched row does not fire a
         		 // structure change on the ticket.
         		 if(mbo != null && mbo.isBasedOn("TICKET") && !this.isNewRowUnedited())
         			 this.app.getAppBean().fireStructureChangedEvent();
             }
             catch(Exception ix) { }
        }
        
        /**
         * <p>
         * Marks the specified row as "marked for undeletion".  When the changes are saved, the row 
         * will actually be restored into the database.
         * </p>
         *
         * @param nRow  Number of row selected.
         * @throws MXException
         * @throws RemoteException
         */
        @Override
        public void undelete(int nRow)
                throws MXException, RemoteException
        {
            super.undelete(nRow);
            // Warning shown on undelete but not on delete.
            toRefreshTKServiceNoticesList(nRow, true);
        }
        
        /**
         * <p>
         *   Delete the specificed row in the MboSet.
         * </p>
         * 
         * @param nRow the row to be deleted.
         * @throws MXException
         * @throws RemoteException
         */
        @Override
        public void delete(int nRow)
                throws MXException, RemoteException
        {
            super.delete(nRow);
            toRefreshTKServiceNoticesList(nRow, false);
        }
        
        // Refreshes the service notices list of the owning ticket
        public void toRefreshTKServiceNoticesList(int nRow, boolean toDesplayWarning) throws MXException,
        RemoteException {

    		// A negative row or missing set means there is no row to check.
    		if (mboSetRemote == null || nRow < 0)
    			return;

    		MboRemote mboRemote = getMbo(nRow);
    		if (mboRemote != null) {
    			MboRemote ownerMbo = mboRemote.getOwner();
    			// Only rows owned by a ticket change the notices list; rows under other owners are
    			// skipped.
    			if (ownerMbo != null && ownerMbo instanceof TicketRemote) {
    				PmtcoFldTkBBoardMsg.refreshServiceNoticesList(null, ownerMbo, toDesplayWarning);
    			}
    		}
        }
}
