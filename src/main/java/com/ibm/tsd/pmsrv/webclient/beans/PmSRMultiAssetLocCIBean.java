package com.ibm.tsd.pmsrv.webclient.beans;

import com.ibm.tsd.app.ticket.PmtcoFldTkBBoardMsg;
import com.ibm.tsd.pmsrv.app.PmSrvReqRemote;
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
import psdi.webclient.system.session.WebClientSession;

/**
 * This class is a MultiAssetLocCIBean class for TSD related modifications of the class.
 * */

public class PmSRMultiAssetLocCIBean extends MultiAssetLocCIBean {
	//Define the logger
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
    private static final Class CLASS = PmSRMultiAssetLocCIBean.class;
    private psdi.webclient.system.session.WebClientSession webClientSession;
    
     /**
	 * <B>Description:</B>
	 * Checks whether downtime can be reported for the current service request
	 * and shows the report downtime dialog.
	 * 
	 * @exception RemoteException
	 * @return int - Indicates the next screen to go to. Valid values are: GOTO_NEXT_PAGE, NOT_USED, REFRESH_PAGE, REFRESH_ROW    
     */	
	public int ticketrepdown() throws MXException, RemoteException
	{
		// The data source is resolved from the application handler, so the record checked is the
		// main service request, not a row of this multi asset table.
		DataBean appBean = psdi.webclient.system.controller.Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote mboRemote = appBean.getMbo();
		this.comLogger.debugNote(CLASS, "ticketrepdown()", "---inside method -- mboRemote = " + mboRemote.getName());
		
		if (mboRemote instanceof PmSrvReqRemote) {
			PmSrvReqRemote pmSrvReqRemote = (PmSrvReqRemote)mboRemote;
			// Called only for its checks; a failing check throws and the dialog below is never
			// shown.
			pmSrvReqRemote.canReportDowntime();
		}
		RequestHandler.showDialog(sessionContext, "tsdrepdown");
		return 1;
	}
    public int ticketmeterread() throws MXException, RemoteException
	{
		DataBean appBean = psdi.webclient.system.controller.Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote mboRemote = appBean.getMbo();
		this.comLogger.debugNote(CLASS, "ticketmeterread()", "---inside method -- mboRemote = " + mboRemote.getName());
		
		if (mboRemote instanceof PmSrvReqRemote) {
			PmSrvReqRemote pmSrvReqRemote = (PmSrvReqRemote)mboRemote;
			// The argument is the current row of this bean's own multi asset set, so the meter
			// readings are checked against the selected asset rather than the ticket.
			pmSrvReqRemote.canEnterMeterReadings((Mbo)mboSetRemote.getMbo());
		}
		RequestHandler.showDialog(sessionContext, "tsdmeterread");
		return 1;
	}

	/**
	 * <B>Description:</b>
	 * Override this method to initialise our webclientsession global.
	 *
	 */
    @Override
	public void setupBean(WebClientSession wcs)
	{
		super.setupBean(wcs);
		this.webClientSession = wcs;
	}
    
	/**
	 * called to launch TRC. 
	 * Host, port, ticket ID and ticket type are passed as parameters to the TRC JSP.
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int jsplaunch() throws MXException, RemoteException
	{
		try {
			String networkAddress = "";
			String ticketID = "";
			String ticketType = "";
			String host = "";
			String port = "";
			DataBean appBean = clientSession.getCurrentApp().getAppBean();
			if (appBean == null) {
				return 1;
			}
			MboSetRemote ticketSet = appBean.getMboSet();
			MboRemote ticketRow = appBean.getMbo();
			// Pending changes are saved before any temporary rows are added, so the adds and
			// removes below do not mix with unsaved user edits.
			save();
			if (ticketRow != null) {
				ticketID = ticketRow.getString("TICKETUID");
				ticketType = ticketRow.getString("CLASS");
				//use the Multi Ci list and find the asset and then the CI under the asset
				MboSetRemote maset = null; MboRemote currentRow = null;
				maset = ticketRow.getMboSet("MULTIASSETLOCCI");
				currentRow = maset.getMbo();
				if(currentRow != null)
				{
					String assetNum0 = currentRow.getString("assetnum");	
					// A temporary ticket row is added only to carry the asset number, so the
					// RECONLINK relationship can be resolved for that asset; the row is removed
					// right after the relationship set is fetched.
					ticketRow = ticketSet.add(MboConstants.NOVALIDATION_AND_NOACTION);	
					ticketRow.setValue("assetnum", assetNum0, MboConstants.NOVALIDATION_AND_NOACTION);
				}
	
				// If no multi asset row exists, ticketRow is still the current ticket and it is
				// kept in the set; only a temporary row is removed here.
				MboSetRemote reconLinkSet = ticketRow.getMboSet("RECONLINK");
				if (currentRow != null) ticketSet.remove(ticketRow);
				if(reconLinkSet != null)
				{
					reconLinkSet.reset();
					MboRemote reconLinkRow = reconLinkSet.fetchNext();
					if(reconLinkRow == null)
					{
						if(currentRow != null)
						{
							String ciNum0 = currentRow.getString("cinum");
							// A second temporary row carries the CI number so RECONLINKCI can be
							// followed when the asset gave no reconcile link.
							ticketRow = ticketSet.add(MboConstants.NOVALIDATION_AND_NOACTION);	
							ticketRow.setValue("cinum", ciNum0, MboConstants.NOVALIDATION_AND_NOACTION);
						}

						//No reconcile link for the asset, so look it up through the CI
						reconLinkSet = ticketRow.getMboSet("RECONLINKCI");
						if (currentRow != null) ticketSet.remove(ticketRow);
						if(reconLinkSet != null)
						{
							reconLinkSet.reset();
							reconLinkRow = reconLinkSet.fetchNext();	
						}
					}
					//if we have a reconcile link record then use that to get the host and 
					//the port name
					if (reconLinkRow != null) {
						MboSetRemote reconLinkNetDeviceSet = reconLinkRow.getMboSet("RECONLINK_NETDEVICE");
						if (reconLinkNetDeviceSet != null) {
							reconLinkNetDeviceSet.reset();
							MboRemote reconLinkNetDeviceRow = reconLinkNetDeviceSet.fetchNext();
							if (reconLinkNetDeviceRow != null) {
								networkAddress = reconLinkNetDeviceRow.getString("networkaddress");
							}
						}
					}
				}
			}
			// The network address is split at the first colon into host and port; with no colon
			// the whole value is the host and port 888 is used, and with no address the host is
			// "unknown".
			if (networkAddress != null && !"".equals(networkAddress)) {
				int index = networkAddress.indexOf(":"); 
			    if(index != -1)
				{
					host = networkAddress.substring(0, index);
					port = networkAddress.substring(index + 1);
				}
				else
				{
					host = networkAddress; port = "888";
				}
			}
			else {
				host = "unknown"; port = "888";
			}

			if ((host != null && !"".equals(host.trim())) && (port != null && !"".equals(port.trim()))) {
				 // The ticket class is translated to its internal value before being passed on;
				 // this branch is always taken because host and port are never empty when they are
				 // set above.
				 ticketType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TKCLASS", ticketType);
			}
			 // Values go into the query string unencoded, so a host, ticket ID or class holding
			 // "&" or "=" would split into other parameters.
			 String cmd = this.clientSession.getContextPath() + "/webclient/jws/trc.jsp?TRCHost=" + host + "&TRCPort=" + port + "&ticketID=" + ticketID + "&ticketType=" + ticketType;
			 // The field set in setupBean is used here; it is null if setupBean has not run first.
			 AppInstance app = this.webClientSession.getCurrentApp();
			 app.openURL(cmd, true); 
			 return 1;
		} catch (MXException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure reaches the caller as a RemoteException carrying only the
			// message text.
			throw new RemoteException(e.getMessage());
		}
	}
	/**
	 * <B>Description:</B>
	 * Refreshes the table and, for an edited ticket, fires a structure change on the application bean.
	 */
	@Override
	public void refreshTable()
	{
		super.refreshTable();
		try {
			MboRemote mbo = app.getAppBean().getMbo();
			if (mbo != null && mbo.isBasedOn("TICKET")) {
				// A freshly added row that nobody has edited does not refresh the application
				// structure, which avoids a redraw on every new blank row.
				if (!isNewRowUnedited())
					app.getAppBean().fireStructureChangedEvent();
			}
		}
		catch (Exception ignore) {}
	}

	/**
	 * Method override to update the TKServiceNoticesList at the client
	 * when a record is restored into the Multi CI.
	 */
	@Override
	public void undelete(int nRow) throws MXException, RemoteException
	{
		super.undelete(nRow);
		toRefreshTKServiceNoticesList(nRow, true);
	}

	/**
	 * Method override to update the TKServiceNoticesList at the client
	 * when a record is deleted from the Multi CI.
	 */
	@Override
	public void delete(int nRow) throws MXException, RemoteException
	{
		super.delete(nRow);
		toRefreshTKServiceNoticesList(nRow, false);
	}

	/**
	 * Refresh the TKServiceNoticesList at the client when a record is deleted from or
	 * inserted to the Multi CI.
	 * 
	 * @param nRow
	 * @param toDesplayWarning - If there is a service not associated to the CI which is added to SR, show a warning message when undelete method fires.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void toRefreshTKServiceNoticesList(int nRow, boolean toDesplayWarning) throws MXException, RemoteException
	{
		// A negative row index or a bean with no set has nothing to refresh.
		if (mboSetRemote == null || nRow < 0) return;
		MboRemote mboRemote = getMbo(nRow);
		if (mboRemote != null) {
			MboRemote ownerMbo = mboRemote.getOwner();
			if(ownerMbo != null && ownerMbo instanceof TicketRemote) {
				// Only rows owned by a ticket refresh the service notices; the warning is shown on
				// undelete and not on delete.
				PmtcoFldTkBBoardMsg.refreshServiceNoticesList(null, ownerMbo, toDesplayWarning);
			}
		}
	}
}
