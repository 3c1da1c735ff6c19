/*
 * Counts the messages waiting on the continuous and sequential data-load queues by browsing them,
 * which reads without consuming. Both browsers share one non-transacted session, and closing the
 * connection in finally closes that session too. Any naming or JMS failure leaves the result at
 * -1.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.NamingException;

public class SDADataLoadTracker {

	static int getTotalPendingMessages() {
		int totalMsgCount = -1;
		
		Connection connection = null;
		try {
			connection = SDADataLoadJMSHandler.getConnection();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueBrowser conQueueBrowser = 
				SDADataLoadJMSHandler.getQueueBrowser(session, SDADataLoadJMSHandler.getContinuousQueueName());
			QueueBrowser seqQueueBrowser = 
				SDADataLoadJMSHandler.getQueueBrowser(session, SDADataLoadJMSHandler.getSequentialQueueName());
			totalMsgCount = getAmountOfMessages(conQueueBrowser, seqQueueBrowser);
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (JMSException e) {
			e.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
		
		return totalMsgCount;
	}

	private static int getAmountOfMessages(QueueBrowser browser1, QueueBrowser browser2) throws JMSException {
		int n1 = getAmountOfMessages(browser1);		
		int n2 = getAmountOfMessages(browser2);
		// For example, 3 waiting on one queue and 5 on the other give 8. If either browse throws,
		// the caller catches it and returns -1.
		return n1 + n2;
	}

	@SuppressWarnings("unchecked")
	private static int getAmountOfMessages(QueueBrowser browser) throws JMSException {
		// The enumeration is walked to its end, so the count is what the browser saw at that
		// moment; an empty queue gives 0.
		Enumeration<Message> messages = browser.getEnumeration();
		int msgCount = 0;
		while (messages.hasMoreElements()) {
			msgCount++;
			messages.nextElement();
		}
		return msgCount;
	}
}
