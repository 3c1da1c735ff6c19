/*
 * Starts OSLC interactions and link previews from the web client. Each entry point reads the
 * clicked control or row and resolves the provider's endpoint through getOSLCEndPointData, which
 * authorizes with OAuth when the endpoint needs it. It then loads a dialog or fills a popup
 * definition. The interaction path shares state through session attributes: oslcinteraction stores
 * the interaction name, type, provider name and processor, and showInteractionDialog reads them
 * back, so it must run second. Endpoint failures go through handleOSLCEndPointException, which
 * passes OAuth failures to the OAuth handler and rethrows everything else.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oauth.consumer.webclient.OAuthAuthorizationHandler;
import com.ibm.tivoli.maximo.oslc.consumer.OslcDialogInfo;
import com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData;
import com.ibm.tivoli.maximo.oslc.consumer.OslcInteractionCache;
import com.ibm.tivoli.maximo.oslc.consumer.OslcInteractionInfo;
import com.ibm.tivoli.maximo.oslc.consumer.OslcInteractionProcessor;
import com.ibm.tivoli.maximo.oslc.consumer.OslcProviderCache;
import com.ibm.tivoli.maximo.oslc.consumer.OslcServiceProviderInfo;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthException;

import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Holds only static methods and keeps no fields, so all state between calls lives in the session,
 * the request or the current app.
 */
public class OslcInteractionUtil {

	/**
	 * Expects an event value of the form interaction|provider, so "a|b" gives interaction "a" and
	 * provider "b". Tokens after the second are ignored, and a value with fewer than two tokens
	 * makes nextToken throw. Returns 1 unless the single-provider shortcut returns the result of
	 * showInteractionDialog.
	 */
	public static int oslcinteraction(WebClientSession clientSession)
			throws MXException, RemoteException {
		WebClientEvent currentEvent = clientSession.getCurrentEvent();
		ControlInstance sourceControl = clientSession.getCurrentEvent()
				.getSourceControlInstance();
		DataBean sourceDataBean = sourceControl.getDataBean();

		String eventValue = currentEvent.getValueString();

		StringTokenizer strtk = new StringTokenizer(eventValue, "|");

		String oslcInteractionName = strtk.nextToken();
		String oslcProviderName = strtk.nextToken();

		// This is stored before the endpoint is resolved, so it stays recorded even when the
		// authorization check below ends the call early.
		clientSession.setAttribute("oslclinkdatabean", sourceDataBean); //remember the databean that was the link source

		OslcInteractionInfo interactionInfo = OslcInteractionCache.getInstance().getInteraction(oslcInteractionName, oslcProviderName);
		// The type later picks the dialog id, which is "oslcinteraction" followed by the type.
		String interactionType = interactionInfo.getType();
		
		OslcEndPointData oslcEndPointData = getOSLCEndPointData(
				oslcProviderName, clientSession);
		// A null result means OAuth authorization did not yield an accessor, so nothing here may
		// continue.
		if (oslcEndPointData == null) {
			return 1;
		}

		try {
			// The main bean's current record of the current app is the record the interaction
			// processor works against.
			MboRemote intMbo = clientSession.getCurrentApp().getAppBean()
					.getMbo();
			OslcInteractionProcessor interactionProcessor = new OslcInteractionProcessor(
					oslcEndPointData, oslcInteractionName, intMbo);

			// These four attributes must be set before the shortcut below, because
			// showInteractionDialog reads them back from the session rather than taking them as
			// arguments.
			clientSession.setAttribute("oslcinteractionname",
					oslcInteractionName);
                        clientSession.setAttribute("OSLCInteractionType",
                                        interactionType);
			clientSession.setAttribute("oslcprovidername", oslcProviderName);
			clientSession.setAttribute("oslcInteractionProcessor", interactionProcessor);
			
			List<OslcServiceProviderInfo> serviceProviderList = interactionProcessor
					.getServiceProviders();
			
			// Exactly one service provider skips the selection list and opens the interaction
			// dialog at once; zero or several store the list and load the oslcservicelist dialog.
			if (serviceProviderList.size() == 1) 
				return showInteractionDialog(clientSession, serviceProviderList.get(0));

			clientSession.setAttribute("oslcServiceProviderList",serviceProviderList);

		} catch (MXException ex) {
			handleOSLCEndPointException(oslcEndPointData, ex, clientSession);
			return 1;
		} 	
		clientSession.loadDialog("oslcservicelist");
		return 1;

	}

	/**
	 * This method implements the dialog that allows you to navigate within an interaction service provider
	 */
	public static int showInteractionDialog(WebClientSession clientSession, OslcServiceProviderInfo selectedServiceProviderInfo)
			throws MXException, RemoteException {

		// Needs the session attributes left by oslcinteraction, since the interaction name,
		// provider, type and processor all come from there.
		AppInstance app = clientSession.getCurrentApp();
		
               String selectedServiceProviderName = selectedServiceProviderInfo.getTitle();
               String spURI = selectedServiceProviderInfo.getUri();
               
               String oslcInteractionName = (String) clientSession
                                .getAttribute("oslcinteractionname");
                String oslcProviderName = (String) clientSession
                                .getAttribute("oslcprovidername");
             String oslcInteractionType = (String) clientSession
                        .getAttribute("OSLCInteractionType");

		OslcInteractionProcessor interactionProcessor = 
				(OslcInteractionProcessor) clientSession.getAttribute("oslcInteractionProcessor");

		// Sends a dialogcancel event for the current page before a new dialog is loaded.
		clientSession.handleEvent(new WebClientEvent("dialogcancel", app
				.getCurrentPageId(), "", clientSession));

		// The endpoint is resolved again here instead of reused, so OAuth authorization is checked
		// again on this second step.
		OslcEndPointData oslcEndPointData = getOSLCEndPointData(
				oslcProviderName, clientSession);
		if (oslcEndPointData == null) {
			return 1;
		}

		try {
			
			// Any MXException from fetching the dialog returns 1 before the provider URI and name
			// are stored or any dialog is loaded.
			OslcDialogInfo oslcDialogInfo = interactionProcessor.getDialog(oslcEndPointData, spURI);
			
			clientSession.setAttribute("oslcInteractionDialogInfo", oslcDialogInfo);
			clientSession.setAttribute("oslcSelectedServiceProviderInfo", selectedServiceProviderInfo);
			
		} catch (MXException ex) {
			handleOSLCEndPointException(oslcEndPointData, ex, clientSession);
			return 1;
		}
		
		clientSession.setAttribute("oslcprovideruri", spURI);
		clientSession.setAttribute("oslcserviceprovidername", selectedServiceProviderName);
		
       		// With type "PREVIEWDIALOG", for example, this loads the dialog with id
       		// "oslcinteractionPREVIEWDIALOG".
       		clientSession.loadDialog("oslcinteraction" + oslcInteractionType);

		WebClientRuntime.sendEvent(new WebClientEvent("loadinteractiondialog",
						app.getCurrentPageId(), null,
						clientSession));

		// Only this path returns 0; every early exit in this method returns 1.
		return 0;

	}

	/**
	 * Looks up the provider's endpoint name, gets the router handler for that endpoint and wraps
	 * both with a new metadata map. For an OAuth endpoint the accessor is added to that same map
	 * after construction, under the key OAUTH_ACCESSOR. Returns null only when OAuth authorization
	 * gives no accessor.
	 */
	public static OslcEndPointData getOSLCEndPointData(String oslcProviderName,
			WebClientSession clientSession) throws MXException, RemoteException {
		HttpServletRequest request = clientSession.getRequest();
		HttpServletResponse response = clientSession.getResponse();

		String endPointName = OslcProviderCache.getInstance().getProvider(
				oslcProviderName).getEndPointName();
		RouterHandler handler = Router.getHandler(endPointName);
		Map<String, Object> metaData = new HashMap<String, Object>();
		OslcEndPointData oslcEndPointData = new OslcEndPointData(
				oslcProviderName, endPointName, handler, metaData);

		if (oslcEndPointData.isOAuth()) {
			OAuthAccessor accessor = OAuthAuthorizationHandler.authorize(
					endPointName, request, response);
			// the caller of this method MUST never proceed should this return
			// null
			if (accessor == null) {
				return null;
			} else {
				metaData.put("OAUTH_ACCESSOR", accessor);
			}
		}
		return oslcEndPointData;
	}

	/**
	 * Rethrows ex unchanged for endpoints that are not OAuth. For OAuth endpoints, an
	 * OAuthException found as the detail goes to the OAuth handler with the current request and
	 * response. The method then returns normally, so callers return 1. If the handler itself
	 * throws, that exception is wrapped as the system/oautherror message. Any other detail is
	 * rethrown.
	 */
	public static void handleOSLCEndPointException(
			OslcEndPointData oslcEndPointData, MXException ex,
			WebClientSession clientSession) throws MXException, RemoteException {
		if (!oslcEndPointData.isOAuth()) {
			throw ex;
		} else {
			HttpServletRequest request = clientSession.getRequest();
			HttpServletResponse response = clientSession.getResponse();

			if (ex.getDetail() != null
					&& ex.getDetail() instanceof OAuthException) {
				OAuthException ex1 = (OAuthException) ex.getDetail();
				try {
					String endPointName = oslcEndPointData.getEndPointName();
					OAuthAuthorizationHandler.handleException(ex1, endPointName,
							request, response);
					return;
				} catch (Exception ex2) {
					throw new MXApplicationException("system", "oautherror",ex2);
				}
			}
			// not an oauth exception, but there could have been OAuth errors
			throw ex;
		}
	}
   
	/**
	 * Reads the URL attribute of the current row of the bean named by the control's datasrc
	 * property. It throws noproviderforlink, with the URL as its parameter, when no provider
	 * matches that URL. Returns 1 on every path that returns.
	 */
	public static int oslcpreviewinteraction(WebClientSession clientSession) throws MXException, RemoteException {
	
		String interactionType = "PREVIEWDIALOG";
		
		ControlInstance sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
		DataBean originatingBean = clientSession.getDataBean(sourceControl.getProperty("datasrc")); //find the bean that is the source of the relationship
		
		MboRemote oslcRelationship = originatingBean.getMbo(originatingBean.getCurrentRow());
		
		String previewURI = oslcRelationship.getString("URL");
		
		String oslcProviderName = OslcProviderCache.getInstance().getOslcProviderForLink(previewURI);
		
		if (oslcProviderName == null) {
			String[] params = {previewURI}; 
			throw new MXApplicationException("oslc", "noproviderforlink",params);
		}
		
		OslcEndPointData oslcEndPointData = getOSLCEndPointData(oslcProviderName, clientSession);
		if (oslcEndPointData == null) {
			return 1;
		}

		try {
			OslcInteractionProcessor intProcessor = new OslcInteractionProcessor(oslcEndPointData);
			
			OslcDialogInfo oslcDialogInfo = intProcessor.getPreviewDialog(previewURI);
			// A null dialog means there is no preview to show, so no dialog is loaded.
			if (oslcDialogInfo == null)
				return 1;
			
			// From here the dialog's own URI is used, not the link URL from the row.
			previewURI = oslcDialogInfo.getUri();
			
			PageInstance oslcInteractionDialog = clientSession.findDialog("oslcinteraction" + interactionType);
			
			//set the preview dialog height+width from the hint values if they aren't already set
			String hintHeight = oslcDialogInfo.getHintHeight();
			String hintWidth = oslcDialogInfo.getHintWidth();
				
			// A hint is applied only when the dialog's value is null or blank. A height of "  "
			// with hint "300" becomes "300", while an existing "500" is kept.
			String existingHeight = oslcInteractionDialog.getProperty("height");
			if (existingHeight == null || existingHeight.trim().length() == 0)
				oslcInteractionDialog.setProperty("height",hintHeight);

			String existingWidth = oslcInteractionDialog.getProperty("width");
			if (existingWidth == null || existingWidth.trim().length() == 0)
				oslcInteractionDialog.setProperty("width",hintWidth);
				
			// These values are set on the current request only, unlike the session attributes used
			// by the interaction path.
			clientSession.getRequest().setAttribute("OSLCInteractionType", interactionType);
			clientSession.getRequest().setAttribute("OSLCInteractionTypeURI", previewURI);
			clientSession.getRequest().setAttribute("OSLCInteractionHeight", oslcInteractionDialog.getProperty("height"));
			clientSession.getRequest().setAttribute("OSLCInteractionWidth", oslcInteractionDialog.getProperty("width"));
			clientSession.loadDialog("oslcinteraction" + interactionType);
			
		} catch (MXException ex) {
			handleOSLCEndPointException(oslcEndPointData, ex, clientSession);
			return 1;
		} 	
		
		return 1;
	}

	/**
	 * This method is used by the iframe preview popups. The popup either shows the OAuth login link or directly opens the preview dialog.
	 * @param clientSession
	 * @param popDefinition populated with properties that control how the popup is rendered
	 * @return popDefinition
	 */
	public static JSONObject oslcpreviewinteractionPopup(WebClientSession clientSession, JSONObject popDefinition)
			throws MXException, RemoteException {
	
		// Builds the popup content from one of three outcomes: a login link, the preview iframe,
		// or a message.
		String interactionType = "PREVIEWDIALOG";
		// Records the failure that the finally block reports when no login link is pending.
		Exception exception = null;
		// Set once the login link is written, so the finally block does not overwrite that
		// content.
		boolean loginShown = false;
		ControlInstance sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
		DataBean originatingBean = sourceControl.getDataBean(); //find the bean that is the source of the relationship
		
		// A row of -1 means the event carries no row, so the bean's current row is used instead.
		int rowNum = clientSession.getCurrentEvent().getRow(); //get the row for the current event.
		if (rowNum == -1)
		    rowNum = originatingBean.getCurrentRow();
		
		MboRemote oslcRelationship = originatingBean.getMbo(rowNum);
		
		String previewURI = oslcRelationship.getString("URL");
		
		String oslcProviderName = OslcProviderCache.getInstance().getOslcProviderForLink(previewURI);
		
		// This throw happens before the try block, so the finally block does not run and no popup
		// definition is returned.
		if (oslcProviderName == null) {
			String[] params = {previewURI}; 
			throw new MXApplicationException("oslc", "noproviderforlink",params);
		}
		
               OslcEndPointData oslcEndPointData = null;
               try
               {
                       oslcEndPointData = getOSLCEndPointData(oslcProviderName, clientSession);
               
                       // A null endpoint means a login is needed. The link is taken from the first
                       // entry of the current app's openMultipleUrls list, read as its "url" value
                       // and escaped with makesafevalue. This expects the list to be non-empty.
                       if (oslcEndPointData == null) {
                               // get oauth login url
                               List<Map<String, String>> listurls =  (List<Map<String, String>>) clientSession.getCurrentApp().get("openMultipleUrls");
                               Map<String, String> url = listurls.get(0);
                               // A store value of false is set for the login content, while a
                               // loaded preview sets it to true below.
                               popDefinition.put("store", false);
                               popDefinition.put("content", clientSession.getMessage("system", "oauthloginrequired") + "<br/><a target='_blank' href='"+WebClientRuntime.makesafevalue( url.get("url") )+"'>" + clientSession.getMessage("system", "oauthloginlabel") + "</a>");
                               // The consumed URL is removed here; the finally block still
                               // runs afterwards but leaves this login link in place.
                               listurls.remove(0);
                               loginShown = true;
                               return popDefinition;
                       }

                       OslcInteractionProcessor intProcessor = new OslcInteractionProcessor(oslcEndPointData);
       
                       // As in oslcpreviewinteraction, a null dialog means there is nothing to
                       // preview, so the popup is returned without preview content.
                       OslcDialogInfo oslcDialogInfo = intProcessor.getPreviewDialog(previewURI);
                       if (oslcDialogInfo == null)
                               return popDefinition;
       
                       previewURI = oslcDialogInfo.getUri();
                               
                       clientSession.getRequest().setAttribute("OSLCInteractionType", interactionType);
                       clientSession.getRequest().setAttribute("OSLCInteractionTypeURI", previewURI);
                       
                       // The provider's size hints become the iframe size, and the dialog title
                       // becomes the content until the iframe URL loads.
                       popDefinition.put("iframeHeight", oslcDialogInfo.getHintHeight());
                       popDefinition.put("iframeWidth", oslcDialogInfo.getHintWidth());       
                       popDefinition.put("content", oslcDialogInfo.getTitle());       
                       popDefinition.put("contentURL", previewURI);
                       popDefinition.put("store", true);
               } catch (MXException ex)
               {
                       try
                       {
                               // An exception from the handler is captured. An MXException
                               // raised before the endpoint data exists is captured as it is.
                               if (oslcEndPointData != null)
                                       handleOSLCEndPointException(oslcEndPointData, ex, clientSession);
                               else
                                       exception = ex;
                       } catch (Exception ex1)
                       {
                               // Only MXException is caught above. A RemoteException still runs
                               // the finally block and then leaves the method, instead of
                               // returning the popup.
                               exception = ex1;
                       }
               }
               finally
               {
                       // get oauth login url
                       List<Map<String, String>> listurls =  (List<Map<String, String>>) clientSession.getCurrentApp().get("openMultipleUrls");
                       // An empty default is used only if no login URL is present.
                       String url = "";
                       // This also runs after a successful preview: a pending login URL replaces
                       // the content with a login link and does not remove the URL. contentURL and
                       // the store value of true are left as set.
                       if (!loginShown && listurls != null && listurls.size() > 0)
                       {
                               Map<String, String> first = listurls.get(0);
                               url = first.get("url");
                               popDefinition.put("content", clientSession.getMessage("system", "oauthloginrequired") + "<br/><a target='_blank' href='"+WebClientRuntime.makesafevalue( url )+"'>" + clientSession.getMessage("system", "oauthloginlabel") + "</a>");
                       }
                       else if (!loginShown)  {
                                       // With no failure recorded, the first queued message box is
                                       // taken off the queue and its escaped "value" becomes the
                                       // content. An empty queue leaves the content unchanged.
                                       if( exception == null) {
                                               Queue<Map<String, String>> messageBoxQueue =clientSession.getMessageBoxQueue();
                                               if( !messageBoxQueue.isEmpty() )
                                               {
                                                       Map<String, String> messageInfo = messageBoxQueue.poll();
                                                       popDefinition.put("content", WebClientRuntime.makesafevalue(messageInfo.get("value")) );
                                               }
                                       }
                                       else
                                       {
                                               // The message of the cause is preferred, and the
                                               // exception's own message is used when the cause has
                                               // none or an empty one.
                                               String message = null;
                                               Throwable cause = exception.getCause();
                                               if( cause != null )
                                                       message = cause.getMessage();

                                               if( message == null || message.length() == 0 )
                                                       message = exception.getMessage();

                                               if( message != null && message.length() > 0 )
                                               {
                                                       // The text is cut to start at the first "BMX", so
                                                       // "error: BMX12 bad link" becomes "BMX12 bad link".
                                                       // Text without "BMX" is kept whole.
                                                       int bmxIndex = message.indexOf("BMX");
                                                       if( bmxIndex >= 0 )
                                                               message = message.substring(bmxIndex);
                                                       popDefinition.put("content", WebClientRuntime.makesafevalue(message));
                                               }
                                       }
                       }
               }
               // Reached after every path through the try block that does not return early, once
               // the finally block has run.
               return popDefinition;
	}
   
}
