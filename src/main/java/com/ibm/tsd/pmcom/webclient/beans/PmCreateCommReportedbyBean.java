/*
 * Backs a dialog that creates one communication log record for the current ticket and sends it.
 * The dialog's send address is filled in from the ticket's REPORTEDEMAIL. initialize adds the
 * record and keeps its unique id, so that sendmessage and docancel act on that same record later.
 * Sending saves the set and closes the dialog with dialogok. Cancelling deletes the record, saves,
 * and closes the dialog with dialogcancel. The spellcheck and spellcheckreturn pair sends the
 * message text to a spell-check dialog and writes the corrected text back.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.common.commlog.CommLogRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class PmCreateCommReportedbyBean extends DataBean
{
        /**
         * Stays -1 until initialize stores the id of the added record; sendmessage and docancel
         * find the record again through this value.
         */
        long uniqueId = -1;
        CommLogRemote commLog = null;
        TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
   
        public PmCreateCommReportedbyBean()
        {
        }
        protected void initialize() throws MXException, RemoteException
        {
	    try {
                MboSetRemote commLogSet = (MboSetRemote)getMboSet();
                // The new record is local to this method, so later actions reach it only through
                // uniqueId.
                MboRemote commLog = commLogSet.add();
                uniqueId = commLog.getUniqueIDValue();
	        comLogger.debugNote(PmCreateCommReportedbyBean.class, "initialize()","***********PmCreateCommAffectedbyBeanbefore email*****************");	
	        String email = null;
	        // The application's main data source supplies the ticket whose reported email is used.
	        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
	        TicketRemote ticketRemote = (TicketRemote)appBean.getMbo();
	        email = (String)ticketRemote.getString("REPORTEDEMAIL");	
	        // A null REPORTEDEMAIL leaves sendto unset rather than writing a null value.
	        if (email != null)
	        {
	            commLog.setValue("sendto", email, 11L);
	        }
	        // Makes the newly added record the one the dialog fields display and edit.
	        setCurrentRecordData(commLog);
	        }catch(MXException e){
                // If any setup step fails, an init-failed message is shown and dialogcancel is
                // queued so the dialog closes. Even so, super.initialize below still runs.
                clientSession.showMessageBox(clientSession
                    .getCurrentEvent(), new TSDApplicationException(
                    TSDCommonMessage.CTGRD00026E_initfailed,
                    e));
                clientSession.queueEvent(new WebClientEvent("dialogcancel", 
                    app.getCurrentPageId(), "", clientSession));
            }
            super.initialize();
        }
        public int sendmessage()  throws MXException, RemoteException
        {
            // Looks up the record added in initialize by its stored id, not by the current row.
            CommLogRemote commLog = (CommLogRemote)getMboSet().getMboForUniqueId(uniqueId);
	    
	    WebClientEvent event = clientSession.getCurrentEvent();
		try{
			// On an MXException or any other Throwable, the error is shown and 1 is returned
			// without saving, so the dialog stays open with its record unsaved.
			commLog.sendMessage();
		}catch(MXException mxe){
		    clientSession.showMessageBox(event, mxe);
		    return 1;
		}catch(Throwable t){
		    clientSession.showMessageBox(event, "commlog", "sendfailed", null);
		    return 1;
		}
		// The set is saved only after sendMessage returns normally.
		getMboSet().save();
		clientSession.showMessageBox(event, "commlog", "sendsucceed", null);
	    
            clientSession.queueEvent(new WebClientEvent("dialogok", clientSession.getCurrentPageId(), "", clientSession));
            return 1;
        }
        public int docancel()  throws MXException, RemoteException
        {
            try{
                MboSetRemote commLogSet = getMboSet();
                MboRemote commLog = commLogSet.getMboForUniqueId(uniqueId);
                // A null lookup skips deletion; an MXException from delete or save is ignored so
                // that dialogcancel is still queued.
                if (commLog != null)
                {
                    commLog.delete();
                    commLogSet.save();
                }
            }catch(MXException e){
            }
            clientSession.queueEvent(new WebClientEvent("dialogcancel", 
                clientSession.getCurrentPageId(), "", clientSession));
            return 1;
        }
        public int addrecipients()  throws MXException, RemoteException
        {
            ((CommLogRemote)getMbo()).addRecipients();
            // Tells the parent its data changed so that the recipients added by addRecipients are
            // redisplayed.
            getParent().fireDataChangedEvent();
            clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession
                .getCurrentPageId(), "", clientSession));

            return 1;
        }
        
        public void setupBean(WebClientSession wcs)
        {
            super.setupBean(wcs);
            try{
                // Any pending changes on the parent are saved while the dialog is set up; a
                // failure is only printed and setup continues.
                if (parent != null && parent.toBeSaved())
                {
                    parent.save();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
            
        public int spellcheck()  throws MXException, RemoteException
        {
            String message = ((CommLogRemote)getMbo()).getString("message");
            // A null or empty message, or a missing grid control, means no spell-check dialog is
            // opened.
            if (message != null && ! message.equals("")) {
                ControlInstance messageControl = clientSession.getCurrentApp().getCurrentPage().
                getControlInstance("createcommreportedby_grid1_8");
            if (messageControl != null)
                WebClientRuntime.sendEvent(clientSession, clientSession.getCurrentPageId(), 
                                           "spellcheck_dialog", messageControl); 
            }
            return 1;
        }

    public int spellcheckreturn() throws MXException, RemoteException
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            event = (WebClientEvent)clientSession.getCurrentEvent();
            String spellCheckValue = (String)event.getValueString();
            // Each two-character backslash-n sequence in the returned text becomes an HTML line
            // break before it is stored in message.
            spellCheckValue = WebClientRuntime.replaceString(spellCheckValue, "\\n", "<br>");
            ((CommLogRemote)getMbo()).setValue("message", spellCheckValue);
            fireChildChangedEvent();
            return 1;
        }
        
        public int clearvalue()  throws MXException, RemoteException
            {
                getMbo().setValue("message", "");
                fireChildChangedEvent();
                return 1;
            }
        public int resetvalue()  throws MXException, RemoteException
            {
                // Restores message to the value its MboValue reports as previous, discarding the
                // current edit.
                getMbo().setValue("message", ((Mbo)getMbo()).getMboValue("message").getPreviousValue().asString());
                fireChildChangedEvent();
                return 1;
            }
            
        public synchronized int execute() throws MXException, RemoteException
        {
            int ret = super.execute();		    
            // After the base execute, the parent is told its structure changed so it redraws.
            parent.fireStructureChangedEvent();
            return ret;
        }

}
