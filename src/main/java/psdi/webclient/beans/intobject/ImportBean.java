/*
 * Drives the application data import and export dialogs against an interface-load record.
 * initialize picks the source data from where the dialog was opened (the list tab's results set,
 * the app bean's set when there is no results bean, or the record behind the control that opened
 * the dialog) and passes page id, application name, object name, a list flag and a row count to
 * setImportExport. export picks the source through the same three branches, calls exportData,
 * opens the file's download URL and closes the dialog. loadData reads a multipart upload, passes
 * its bytes to importData, and shows the outcome either in the preview message field or as session
 * warnings.
 */
package psdi.webclient.beans.intobject;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import psdi.iface.app.common.MaxIfaceLoadRemote;
import psdi.iface.app.common.MaxIfaceLoadSetRemote;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.MPFormData;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for the application data import and export dialogs.
 * 
 */
public class ImportBean extends DataBean
{
	/**
	 * Debug and info messages from loadData go to this shared integration logger.
	 */
	private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    protected void initialize() throws MXException, RemoteException {
    	String appName = null;
    	// Three cases follow: list tab with a results bean, list tab without one, and any other
    	// tab, where a single record is the source.
    	if ((app.onListTab()) && (app.getResultsBean() != null)) {
    		DataBean resultsBean = app.getResultsBean();
    		// Only the export page stops on an empty results list; the import dialog can still
    		// open with no rows.
    		if (resultsBean.isEmpty() && clientSession.getCurrentPageId().equalsIgnoreCase("IFEXPORT")) {
    			throw new MXApplicationException("iface", "nothing_to_export");
    		}
    		// An application name that is null or empty falls back to the upper-cased application
    		// id.
    		appName = resultsBean.getMboSet().getApp();
    		if (appName == null || appName.equals("")) {
    			appName = app.getId().toUpperCase();
    		}
    		((MaxIfaceLoadSetRemote)this.getMboSet()).setImportExport(clientSession.getCurrentPageId(), appName, resultsBean.getMboSet().getName(), true, resultsBean.getMboSet().count());
  	  	} else if (app.onListTab() && app.getResultsBean() == null) {
  	  		DataBean appBean = app.getAppBean();
  	  		if (appBean != null) {
  	  			MboSetRemote appSet = appBean.getMboSet();
  	  			
  	  			appName = appSet.getApp();
  	  			if (appName == null || appName.equals("")) {
  	  				appName = app.getId().toUpperCase();
  	  			}
  	  			if (appName != null && !appName.equals("")) {
		  			((MaxIfaceLoadSetRemote)this.getMboSet()).setImportExport(clientSession.getCurrentPageId(), appName, appSet.getName(), true, appSet.count());
  	  			}
  	  		}
  	  	} else {
  	  		// The source record belongs to the data bean of the control that fired the event which
  	  		// created this dialog.
  	  		MboRemote mbo = creatingEvent.getSourceControlInstance().getDataBean().getMbo();
  	  		if (mbo == null && clientSession.getCurrentPageId().equalsIgnoreCase("IFEXPORT")) {
  	  			// For non-export pages a null mbo gets past this check and the object name is
  	  			// taken from the control's set below.
  	  			throw new MXApplicationException("iface", "nothing_to_export");
  	  		}
  	  		// This branch uses single-record mode (flag false, count 1), and the object name comes
  	  		// from the record or, when it is null, from that control's set.
  	  		appName = app.getAppBean().getMboSet().getApp();
  	  		if (appName == null || appName.equals("")) {
  	  			appName = app.getId().toUpperCase();
  	  		}
  	  		((MaxIfaceLoadSetRemote)this.getMboSet()).setImportExport(clientSession.getCurrentPageId(), appName, mbo != null ? mbo.getName() : creatingEvent.getSourceControlInstance().getDataBean().getMboSet().getName(), false, 1);
  	  	}
    	super.initialize();
    }

    /**
     * Always returns 1 once the download has been opened; fileName comes from whichever exportData
     * call the branches reach.
     */
    public int export() throws MXException, RemoteException {
    	String fileName = null;
    	String appName = null;
		if ((app.onListTab()) && (app.getResultsBean() != null)) {
	    	DataBean resultsBean = app.getResultsBean();
	    	// Here the name read from the set is passed on as is, without the application id
	    	// fallback used in the other branches.
	    	appName = resultsBean.getMboSet().getApp();
		  	fileName = ((MaxIfaceLoadRemote)getMbo()).exportData(resultsBean.getMboSet(), appName);
  	  	} else if (app.onListTab() && app.getResultsBean() == null) {
  	  		DataBean appBean = app.getAppBean();
  	  		if (appBean != null) {
  	  			MboSetRemote appSet = appBean.getMboSet();  	  	
	  	  		appName = appSet.getApp();
	  	  		// As in initialize(), an empty application name falls back to the upper-cased
	  	  		// application id.
	  	  		if (appName == null || appName.equals("")) {
	  	  			appName = app.getId().toUpperCase();
	  	  		}
	  	  		if (appName != null && !appName.equals("")) {
			  		fileName = ((MaxIfaceLoadRemote)getMbo()).exportData(appSet, appName);
	  	  		}
  	  		}
  	  	} else {
  	  		MboRemote mbo = creatingEvent.getSourceControlInstance().getDataBean().getMbo();
  	  		appName = app.getAppBean().getMboSet().getApp();
  	  		// On a record tab the single current record is exported rather than a whole set.
  	  		fileName = ((MaxIfaceLoadRemote)getMbo()).exportData(mbo, appName);
  	  	}
		String type = getMbo().getString("filetype").toLowerCase();	  	
	  	// The folder is named after the lower-cased file type, so a filetype of "XML" gives
	  	// "../intdownload/appexport/xmlfiles/" followed by the file name.
	  	String url = "../intdownload/appexport/"+type+"files" + "/" + fileName; 	
	  	clientSession.getCurrentApp().openURL(url, true);
	  	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	  	return 1;
    }

	/**
	 * Returns 1 after a preview and 2 after a real import or a non-multipart request; errors
	 * outside preview mode are thrown as MXException.
	 */
	public int loadData() throws MXException {
	  	String message = "";
	  	boolean ispreview = false;
	  	MPFormData mpData = null;
	  	HttpServletRequest request = clientSession.getRequest();
	  	String fName = null;
	  	ByteArrayInputStream btIn = null;
	  	// A request that is not multipart skips all processing and falls through to the tail with
	  	// ispreview false, so it returns 2.
	  	if (MPFormData.isRequestMultipart(request))
	  	{
	  		try
	  		{
	  			// get max upload size
	  			WebClientEvent wce = clientSession.getCurrentEvent();
	  			ControlInstance uploadfileControl = wce.getSourceControlInstance();
	  			String maxfilesize = uploadfileControl.getProperty("maxfilesize");
	  			// The upload control's maxfilesize property caps the upload; a missing or
	  			// non-numeric value makes parseInt throw, and since fName is still null the catch
	  			// reports import_process_error.
	  			mpData = new MPFormData(request, Integer.parseInt(maxfilesize));
	  			fName = mpData.getFileName();
	  			
	  			if (integrationLogger.isDebugEnabled())
	  				integrationLogger.debug("DEBUG: ImportBean.java: loadData(): fName = "+fName);
	  			
	  			MXException inException = null;
	  			// A file name of "unknown" is rejected; the throw lands in the catch below, which
	  			// rebuilds the message from scratch.
	  			if (fName.equalsIgnoreCase("unknown"))
	  			{
	  				inException = new MXApplicationException("iface", "import_process_error");
	  				message = message + "\n" + clientSession.getMessage(inException);
	  				throw inException; 
	  			}
	  			
	  			getMbo().setValue("filename", fName);
	  			byte[] fileBytes = mpData.getFileOutputStream().toByteArray();
	  			btIn = new ByteArrayInputStream(fileBytes);
	  			// ispreview is read before the import so that the catch block knows which way to
	  			// report a failure.
	  			ispreview = getMbo().getBoolean("ispreview");
	  			MaxIfaceLoadRemote ifaceIn = (MaxIfaceLoadRemote) getMbo();
	  			
	  			// The returned count is reported as count+1 in the success message, so a count of
	  			// 4 shows "5".
	  			int count = ifaceIn.importData(btIn);
	  			
	  			// The stream is closed again in finally; closing a ByteArrayInputStream has no
	  			// effect, so the second close changes nothing.
	  			btIn.close();
                // With no warnings on the set, a preview stores a success text in warningmsg for
                // the dialog, while a real import adds the success message as a session warning.
                if(!getMbo().getThisMboSet().hasWarnings()) {
                    if(ispreview) {
                    	String params[] = {fName};
                    	if (BidiUtils.isBidiEnabled()) {
                       		params[0] = BidiUtils.buildAndPush(getMbo().getName(), "filename", fName, getMbo().getUserInfo().getLangCode());
                    	}
                        MXException caughtException = new MXApplicationException("iface", "preview_successful", params);
						message = message + clientSession.getMessage(caughtException);
						if (integrationLogger.isInfoEnabled())
						{
							integrationLogger.info(message);
						}
						getMbo().setValue("warningmsg", message);
                    } else {
                        String params[] = { new Integer(count+1).toString() };
                    	if (BidiUtils.isBidiEnabled()) {
                       		params[0] = BidiUtils.buildAndPush(getMbo().getName(), "filename", params[0], getMbo().getUserInfo().getLangCode());
                    	}
                        MXException caughtException = new MXApplicationException("iface", "successful_app_import", params);
						if (integrationLogger.isInfoEnabled())
						{
							integrationLogger.info(caughtException.getMessage());
						}
                        clientSession.addWarning(caughtException);
                    }
                } else {
                	// When warnings exist, a preview shows them as status text in the dialog, and
                	// a real import hands them to the session.
                	if(ispreview) {
                            message = WebClientRuntime.createStatusText(getMbo().getThisMboSet().getWarnings(), clientSession);						
							if (integrationLogger.isInfoEnabled())
							{
								integrationLogger.info(message);
							}
                        getMbo().setValue("warningmsg", message);
                    }
                	else
                		clientSession.addMXWarnings(((MboSet)getMbo().getThisMboSet()).getWarnings());
                }
                
	  		}
	  		catch (Exception e)
	  		{
	  			try
	  			{
					// In preview mode any warnings raised before the failure start the message,
					// and the error text is appended after them.
					if (ispreview && getMbo().getThisMboSet().hasWarnings()) {
			            message = WebClientRuntime.createStatusText(getMbo().getThisMboSet().getWarnings(), clientSession);
					}
	  				MXException inException = null;
	  				// A blank or missing file name yields a generic error; otherwise the error
	  				// names the file.
	  				if (fName == null || (fName.trim()).equalsIgnoreCase("")) {
	  					inException = new MXApplicationException("iface", "import_process_error", e);
	  					message = message + "\n" + clientSession.getMessage(inException);
	  				} else {
	  					String params[] = {fName};
	  					if(BidiUtils.isBidiEnabled()) {
	  						params[0] = BidiUtils.buildAndPush(getMbo().getName(), "filename", fName, getMbo().getUserInfo().getLangCode());
	  					}
	  					inException = new MXApplicationException("iface", "fileimport_process_error", params, e);
	  					message = message + "\n" + clientSession.getMessage(inException);
	  				}
	  				// A preview swallows the error into warningmsg and goes on to the preview
	  				// tail; a real import throws it.
	  				if (ispreview) {
	  					getMbo().setValue("warningmsg", message);
	  				} else {
	  					throw inException; 
	  				}
	  			}
	  			catch (Exception ee)
	  			{
	  				// MXExceptions, including the one thrown just above, escape; any other
	  				// exception is printed and dropped, so execution continues to the tail.
	  				if (ee instanceof MXException) {
	  					throw (MXException) ee;
	  				}
					e.printStackTrace();
	  			}
	  		} finally {
				try{
					if (btIn != null){
						btIn.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
	  	}		  	
	  	// The preview results event is sent before the dialog close, then pending warnings are
	  	// shown.
	  	if (ispreview) {
	  		String pageid = app.getCurrentPageId();
            WebClientRuntime.sendEvent(new WebClientEvent("ifimportpreviewresults", pageid, null, clientSession));
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", pageid, null, clientSession));
            clientSession.handleMXWarnings(false);
            return 1;
	  	} else {
            // After a real import the bean fires a structure change on itself and marks the
            // results list changed so the list is redrawn.
            clientSession.handleMXWarnings(false);
            structureChangedEvent(this);
            if(app.getResultsBean() != null)    // refresh the results list
                app.getResultsBean().recHasChanged(); 
            return 2; 
	  	}
	  }

}
