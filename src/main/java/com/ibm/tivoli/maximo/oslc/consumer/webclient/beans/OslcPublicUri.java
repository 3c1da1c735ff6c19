/*
 * Backs the dialog that moves an OSLC provider to a new public URI. On open it refuses to start
 * while the dialog set, or an OSLCPROVIDER owner record, has unsaved changes. It then inserts one
 * row defaulted with the provider name and the provider's current baseurl as olduri. On OK,
 * changepublicuri runs as a long operation. Through a raw JDBC connection with auto-commit off, it
 * rewrites oslclink urls that begin with the old URI. It also updates baseurl, cataloguri and the
 * endpoint's URL-type properties, saves the provider and only then commits. Failures set the app
 * attribute errored, which the completion pass reads to decide whether to close the dialog.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class OslcPublicUri extends DataBean {

	
	/**
	 * Shared OSLC logger; most tracing here is at debug level and guarded by isDebugEnabled.
	 */
	public final MXLogger oslcLogger = OslcUtils.getLogger();
	
	
	/**
	 * The pending-changes check runs before super.initialize, so the dialog never opens over
	 * unsaved work; the insert and structure event then show the new row.
	 */
	protected void initialize() throws MXException, RemoteException {
		
		MboRemote owner = app.getAppBean().getMbo();
		if(getMboSet().toBeSaved() || (owner != null && owner.getName().equalsIgnoreCase("OSLCPROVIDER") && owner.toBeSaved())){
			throw new MXApplicationException("jspmessages", "cancelactionsave");
		} 
		super.initialize();
		insert();
		fireStructureChangedEvent();

		oslcLogger.debug("==> In initialize()");
	}
	
	
	/**
	 * Defaults are applied to getMbo() straight after super.insert, which relies on the inserted
	 * row being current.
	 */
	public synchronized void insert() throws MXException, RemoteException {
		  super.insert();
		  setDefaultValues(getMbo());
	}

	
	/*
	 * Sets the defaults of the new dialog record from the provider record.
	 */
	protected void setDefaultValues(MboRemote wizMbo) throws MXException, RemoteException {
		
	    // NOACCESSCHECK is passed to every defaulting setValue here.
	    wizMbo.setValue("providername",app.getAppBean().getMbo().getString("providername"),MboConstants.NOACCESSCHECK);
	    // olduri is later both compared with newuri and used as the prefix for finding link rows.
	    wizMbo.setValue("olduri",app.getAppBean().getMbo().getString("baseurl"),MboConstants.NOACCESSCHECK);

	}
	
	/*
	 * user clicks the OK button on the change public URI dialog.
	 */
	
	public int changepublicuri() throws RemoteException, MXException {

		oslcLogger.debug("OK button pressed. Enter changepublicuri().");

		String newPubURI = null;

		// Only on the first pass, before the long operation starts, is the row that raised the
		// event made current; on re-entry the current row is kept.
		if(!app.getWebClientSession().hasLongOpStarted())
		{
			WebClientEvent event = app.getWebClientSession().getCurrentEvent();
			int row = getRowIndexFromEvent(event);
			setCurrentRow(row);
		}

		// The database work runs only when runLongOp, given this bean and this method's name,
		// returns true; completion handling follows separately below.
		if(app.getWebClientSession().runLongOp(this,"changepublicuri" ))
		{
			ResultSet rs = null;
			PreparedStatement stmt = null;
			UserInfo user = null;
			Connection dbCon = null;
			// Holds the connection's original auto-commit setting so the finally block can restore
			// it.
			boolean autoCommit = true;

			try {
				MboRemote provMbo = app.getAppBean().getMbo();


				MboRemote pubNpMbo = this.getMbo();

				newPubURI = pubNpMbo.getString("newuri");
				if(oslcLogger.isDebugEnabled())
				{
					oslcLogger.debug("==> new public URI: "+newPubURI);
				}

				user = pubNpMbo.getUserInfo();

				String origPubURI = pubNpMbo.getString("olduri");

				if(oslcLogger.isDebugEnabled())
				{
					oslcLogger.debug("==> old public URI: "+origPubURI);
				}

				// Equal URIs return before any connection is taken or any value written.
				if(origPubURI.equals(newPubURI)){
					oslcLogger.debug("==> old public URI equals new public URI. Return..do nothing.");
					return 1;
				}else{

					dbCon = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey());
					autoCommit = dbCon.getAutoCommit();
					// With auto-commit off, the link updates stay pending until the commit that
					// follows the provider save.
					dbCon.setAutoCommit(false);
					PreparedStatement uriUpdate = null;					

					stmt = dbCon.prepareStatement("select oslclinkid,url from oslclink where url like ?");
					// The old URI plus % forms a LIKE prefix match, so old "abc" selects every url
					// that begins with "abc".
					stmt.setString(1,origPubURI + "%");		
					rs = stmt.executeQuery();

					while (rs.next())
					{
						long id = rs.getLong(1);
						String url = rs.getString(2);
						// replace changes every occurrence of the old URI in the url, not only the
						// prefix: with old "abc" and new "xyz", "abc/r/5" becomes "xyz/r/5".
						url = url.replace(origPubURI, newPubURI);
						if(oslcLogger.isDebugEnabled())
						{
							oslcLogger.debug("==> oslclink table's url value to be changed to: "+url);
						}
						try	{
							// A statement is prepared per row and closed in its own finally; close
							// errors are logged at debug and do not stop the loop.
							uriUpdate = dbCon.prepareStatement("update oslclink set url=? where oslclinkid= ?"); 
							uriUpdate.setString(1,url);
							uriUpdate.setLong(2,id);
							uriUpdate.executeUpdate();
						} finally {							
							try {
								if(uriUpdate != null) uriUpdate.close();
							} catch (Exception e) {
								oslcLogger.debug(e.getMessage(),e);
							}
						}						
					}
					// Link rows are updated through the raw connection before the provider record
					// is saved; they are committed only after that save, else rolled back below.
					provMbo.setValue("baseurl", newPubURI, 3L);

					// cataloguri is rewritten only when it has a value.
					if(!provMbo.isNull("cataloguri")){
						String spListURI = provMbo.getString("cataloguri");
						provMbo.setValue("cataloguri",spListURI.replace(origPubURI, newPubURI), 3L);
						if(oslcLogger.isDebugEnabled())
						{
							oslcLogger.debug("==> cataloguri has been set to: "+newPubURI);
						}
					}

					// Only the first record of the MAXENDPOINT relationship is used as the
					// provider's endpoint.
					MboSetRemote mboSet = provMbo.getMboSet("MAXENDPOINT");                              

					MboRemote endPtMbo = mboSet.moveFirst();
					String [] params = {provMbo.getString("endpointname")};
					// The provider must have an endpoint; without one an error naming endpointname
					// is raised and the link rows rewritten above are rolled back.
					if (endPtMbo == null)
					{
						throw new MXApplicationException("oslc","invalidep",params);				
					}

					MboSetRemote epDtlSet =  endPtMbo.getMboSet("MAXENDPOINTDTL");

					// The count is read once and details are fetched by index.
					int count = epDtlSet.count();
					for(int i=0;i<count;i++)
					{				
						MboRemote mbo = epDtlSet.getMbo(i);
						if(mbo.getString("property").equals("ACCESSTOKENURL") ||
								mbo.getString("property").equals("AUTHORIZATIONURL") ||
								mbo.getString("property").equals("REQUESTTOKENURL") ||
								mbo.getString("property").equals("URL")				)
						{
							// only non-null URL values starting with the old public URI are rewritten
							if(!mbo.isNull("VALUE"))
							{
								String epPropURI =  mbo.getString("VALUE");
								if (epPropURI.startsWith(origPubURI)){
									epPropURI = epPropURI.replace(origPubURI, newPubURI);					
									mbo.setValue("VALUE",epPropURI,MboConstants.NOACCESSCHECK);
									if(oslcLogger.isDebugEnabled())
									{
										oslcLogger.debug("==> endpoint property URI set to: "+newPubURI);
									}
								}				
							}
						}
					}

					// Saving before committing ties the raw link updates to the save: if the save
					// throws, the commit is skipped and the finally block rolls back.
					provMbo.getThisMboSet().save();
					dbCon.commit();

				}
			}
			catch(MXException e){
				// MXExceptions are shown as raised; any other exception shows the generic system
				// major message. Both paths set errored for the completion pass.
				app.put("errored", "1");
				app.getWebClientSession().showMessageBox(e);
			}
			catch(Exception e){
				app.put("errored", "1");
				Object [] params = new Object[0];
				app.getWebClientSession().showMessageBox(clientSession.getCurrentEvent(), "system","major", params);
			}
			finally {							
				try  {
					// The rollback runs on every outcome; after a successful commit nothing is
					// left pending. Auto-commit is then restored to its saved value.
					if(dbCon != null) { dbCon.rollback(); dbCon.setAutoCommit(autoCommit); }
					if(rs != null) rs.close();
					if(stmt != null) stmt.close();
				}catch (Exception e) {
					oslcLogger.error(e.getMessage(),e);
				}
				finally{
					// The connection is freed by the user's connection key in a nested finally, so
					// this still happens when the cleanup above throws.
					if (user != null)

					{
						try {
							MXServer.getMXServer().getDBManager().freeConnection(user.getConnectionKey());
						} catch (Exception e) {
							oslcLogger.error(e.getMessage(),e);
						}
					}
				}
			}

		}
		// On completion, a set errored flag is cleared and the dialog stays open. Otherwise the
		// dialog closes, oslcurimovecomplete is shown, and the results and app beans are refreshed
		// to their first row.
		if (clientSession.hasLongOpCompleted()) {


			if (app.get("errored")!=null && app.get("errored").equals("1")) {

				if  (app.get("errored")!=null) {
					app.remove("errored");
				}
				oslcLogger.debug("==> Exiting changepublicuri()...hasLongOpCompleted()");

				return 1;
			}

			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

			Object [] params = new Object[0];
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "oslc","oslcurimovecomplete", params);

			app.getResultsBean().recHasChanged();
			app.getAppBean().reset();
			app.getAppBean().setCurrentRow(0);
		}		

		oslcLogger.debug("==> Exiting changepublicuri().");

		return 1;
	}	
	
	

}
