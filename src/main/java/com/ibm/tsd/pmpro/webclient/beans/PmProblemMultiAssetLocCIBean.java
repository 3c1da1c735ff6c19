package com.ibm.tsd.pmpro.webclient.beans;

import com.ibm.tsd.pmpro.app.PmProblemRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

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

/* Multi asset/location/CI bean for problems:
Method calls for Meter Readings, Report Downtime and TRC Launches
*/

public class PmProblemMultiAssetLocCIBean extends MultiAssetLocCIBean{
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	 private static final Class CLASS = PmProblemMultiAssetLocCIBean.class;
	 
	 private WebClientSession webClientSession;


	// Handler for the Report Downtime button of the multi asset/location/CI rows

	public int ticketrepdown() throws MXException, RemoteException	{
		
		DataBean db = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
 		MboRemote mboRemote = db.getMbo();		
		comLogger.debugNote(CLASS,"ticketrepdown()", "---inside method -- mboRemote = " + mboRemote.getName());
		// The downtime check runs only for problem records; for other owners the dialog opens
		// unchecked.
		if (mboRemote instanceof PmProblemRemote) {
		   	PmProblemRemote pmProblemRemote = (PmProblemRemote) mboRemote;
		   	pmProblemRemote.canReportDowntime();


		}	
		RequestHandler.showDialog(this.sessionContext,"tsdrepdown");
		return 1;
	}

	
	// Handler for the Take Meterreading button of the multi asset/location/CI rows

	public int ticketmeterread() throws MXException, RemoteException	{
		
		DataBean db = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
 		MboRemote mboRemote = db.getMbo();		
		comLogger.debugNote(CLASS,"ticketmeterread()", "---inside method -- mboRemote = " + mboRemote.getName());
		if (mboRemote instanceof PmProblemRemote) {
		   	PmProblemRemote pmProblemRemote = (PmProblemRemote) mboRemote;
		   	// pass the current row of this bean's set
		   	pmProblemRemote.canEnterMeterReadings((Mbo)mboSetRemote.getMbo());
		}	
		RequestHandler.showDialog(this.sessionContext,"tsdmeterread");			
		return 1;
	}
	
	@Override
	public void setupBean(WebClientSession ses) {
		super.setupBean(ses);
		this.webClientSession = ses;
	}


	// Launch the Remote Support TRC component
	public int jsplaunch() throws MXException, RemoteException	
	{			
		try 
		{  
		  	// Attempt to launch the TSD TRC
			// 1. Get the CurrentApp - this is the Ticket appbean
			// 2. Retrieve the current asset/CI row
			// 3. Retrieve the network address of its device
			// 4. Launch the TRC application with the required parameters
			String associatedSrID = "";
			String affectedGroupId = "";
			String ticketuid = "" ;
			DataBean incidentDB = null ;
			MboSetRemote incidentSet = null;
			MboRemote incidentMbo = null ;
			
			MXServer mxServer = null ;
			String trcHost = "";
  			String trcPort = "";
			
			
			incidentDB = this.clientSession.getCurrentApp().getAppBean();
			if (null == incidentDB)
				return 1;
			incidentSet = incidentDB.getMboSet();
			incidentMbo = incidentSet.getMbo();
			//TRC Requests are launched from a particular asset, so we need to find
			//the multi assetlocci row attached to this ticket.
			
			save();	//save to commit the added mbo 
			if( null != incidentMbo)
			{
				ticketuid 	= incidentMbo.getString("TICKETUID");
				affectedGroupId = incidentMbo.getString("CLASS"); // Get CLASS of the ticket

				MboSetRemote maset = null;
				MboRemote current = null;						
				maset = incidentMbo.getMboSet("MULTIASSETLOCCI" );
				// getMbo() returns the currently selected row, which may be null when nothing is
				// selected.
				current = maset.getMbo();
				if( null  != current )
				{
					// temporary ticket row used only to resolve the asset's relationships
					String assetNum0 = current.getString("assetnum");
					// A temporary ticket row is added with NOVALIDATION_AND_NOACTION and given the
					// row's asset so that RECONLINK resolves against that asset.
					incidentMbo = incidentSet.add(MboConstants.NOVALIDATION_AND_NOACTION);
					incidentMbo.setValue("assetnum",assetNum0,MboConstants.NOVALIDATION_AND_NOACTION);
					 
				}

				MboSetRemote rLinkSet = incidentMbo.getMboSet("RECONLINK");
				// The relationship set is taken before the temporary row is removed. With no
				// current row, incidentMbo is still the real ticket, and it is kept in the
				// set here.
				if( null != current )
					incidentSet.remove(incidentMbo);
				
				
				if( null != rLinkSet ) 
				{
					rLinkSet.reset();
					MboRemote rLink = rLinkSet.fetchNext();

					if( null  == rLink ) //No asset link found, try the CI link
					{
						if( null  != current )
						{
							String ciNum0 = current.getString("cinum");
							// Same temporary-row step for the CI; it is removed again right after
							// RECONLINKCI is fetched.
							incidentMbo = incidentSet.add(MboConstants.NOVALIDATION_AND_NOACTION);
							incidentMbo.setValue("cinum",ciNum0,MboConstants.NOVALIDATION_AND_NOACTION);
							 
						}

						rLinkSet = incidentMbo.getMboSet("RECONLINKCI");
						if( null != current )
							incidentSet.remove(incidentMbo);
						
						if( null != rLinkSet ) 
						{
							rLinkSet.reset();
							rLink = rLinkSet.fetchNext();
						}
					}				
					if ( null != rLink ) 
					{
						MboSetRemote rLinkNtNetworkDeviceSet = rLink.getMboSet("RECONLINK_NETDEVICE");
						if( null != rLinkNtNetworkDeviceSet) 
						{
							rLinkNtNetworkDeviceSet.reset();
							MboRemote rLinkNtNetworkDevice = rLinkNtNetworkDeviceSet.fetchNext();
							if ( null != rLinkNtNetworkDevice )
							{
								associatedSrID = rLinkNtNetworkDevice.getString("networkaddress");
							}
						}			
					}
				}
			}
			
			//determine the trc host and port			
			if ((null == associatedSrID) || ("".equals(associatedSrID)))					
			{
				trcHost = "unknown";
				trcPort = "888";
			}
			else
			{
				// TSD compatible cis may have the trc port appended to the
				// network address, separated by a ':'
				// eg 203.0.113.1:888
				int atIndx = associatedSrID.indexOf(':');
				if (atIndx != -1) 
				{
					trcHost = associatedSrID.substring(0,atIndx);
					trcPort = associatedSrID.substring(atIndx+1);
				}
				else // Otherwise assume the default port is 888 and IP addr supplied only
				{
					trcHost = associatedSrID;
					trcPort = "888";
				}
			}
			// Both parts must be non-blank before CLASS is translated to its internal TKCLASS
			// value.
			if (trcHost != null && !"".equals(trcHost.trim()) && trcPort != null && !"".equals(trcPort.trim()))
			{
				mxServer = MXServer.getMXServer();
				//now find the internal value for the given synonym
				affectedGroupId = mxServer.getMaximoDD().getTranslator().toInternalString("TKCLASS",affectedGroupId);
			}
			
			String url = this.clientSession.getContextPath() //Retrieve the context root
					 + "/webclient/jws/trc.jsp?TRCHost=" + trcHost + "&TRCPort=" + trcPort + "&ticketID=" + ticketuid + "&ticketType=" + affectedGroupId;
 
			AppInstance pp = webClientSession.getCurrentApp();
			pp.openURL(url, true);
		}			 
		catch ( MXException mxe )
		{
			throw mxe;
		}
		catch ( RemoteException re )
		{
			throw re;
		}
		catch ( Exception exp ) 
		{
			exp.printStackTrace();
			// For other exceptions, stack trace and error detail are reduced to a RemoteException
			// carrying only the message.
			throw new RemoteException(exp.getMessage());
		}		
		return 1;
	}
	
	
}
