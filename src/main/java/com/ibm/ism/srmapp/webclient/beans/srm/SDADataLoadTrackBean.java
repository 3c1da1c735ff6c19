/*
 * Shows and clears the pending messages of the two data-load JMS queues. refresh gets the combined
 * count from SDADataLoadTracker, writes it to PENDINGMSGSTOTAL, saves and reloads. Each clear
 * action drains its queue only when runLongOp returns true. Once hasLongOpCompleted reports true,
 * the same action only refreshes the count. The static refresh lets other beans update the section
 * registered as pending_messages_section.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.NamingException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

public class SDADataLoadTrackBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
		refresh();
		super.initialize();
	}
	
	public  int refresh() throws MXException, RemoteException { 
		// A -1 from the tracker, meaning the count could not be read, is stored unchanged.
		int totalMsgCount = SDADataLoadTracker.getTotalPendingMessages();
		updatePendingMessages(totalMsgCount);
		return 1;
	}


	public int clearContinuousQueue() throws MXException, RemoteException {
		if (app.getWebClientSession().hasLongOpCompleted() == true ) {
			refresh();			
			return 1;
		}
		boolean canStartLongOp = app.getWebClientSession().runLongOp(this, "clearContinuousQueue");
		if (canStartLongOp) {
			clearQueue(SDADataLoadJMSHandler.getContinuousQueueName());
		}		
		return 1;
	}
	
	public int clearSequentialQueue() throws MXException, RemoteException {
		if (app.getWebClientSession().hasLongOpCompleted() == true ) {
			refresh();			
			return 1;
		}
		boolean canStartLongOp = app.getWebClientSession().runLongOp(this, "clearSequentialQueue");
		if (canStartLongOp) {
			clearQueue(SDADataLoadJMSHandler.getSequentialQueueName());
		}				
		return 1;
	}
	
	/**
	 * Drains the queue by receiving one message at a time until none is waiting. One consumer is
	 * used for every pass, and the session and connection are closed at the end.
	 */
	private void clearQueue(String queueName){
		Session session = null;
		Connection connection = null;
		try {
			connection = SDADataLoadJMSHandler.getConnection();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer messageConsumer = SDADataLoadJMSHandler.getMessageConsumer(session, queueName, null);
			while (true) {
				// receiveNoWait returns null once no message is waiting, which ends the loop. In
				// an AUTO_ACKNOWLEDGE session each received message is acknowledged, so it leaves
				// the queue.
				Message msgReceived = messageConsumer.receiveNoWait();
				if (msgReceived == null){
					break;
				}
			}
			// Reached only when draining succeeds; any exception skips this message.
			clientSession.showMessageBox("tfmsda", "jmsmsgsdeleted", new String[]{queueName});
		} catch (JMSException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void updatePendingMessages(int totalMsgCount) throws RemoteException, MXException {
		MboRemote mbo = getMbo();
		mbo.setValue("PENDINGMSGSTOTAL", totalMsgCount);
		// The save comes before reloadTable so the reloaded table shows the new count.
		mboSetRemote.save();
		reloadTable();
	}

	static void refresh(AppInstance app) throws RemoteException, MXException {
		// The cast assumes the bean registered under this id is an SDADataLoadTrackBean.
		SDADataLoadTrackBean bean = ((SDADataLoadTrackBean)app.getDataBean("pending_messages_section"));
		bean.refresh();
	}
}
