/*
 * Reads the inbound queue names of the SRM_SaaS_ES external system and builds JMS objects from
 * JNDI for them. A caller gets a started connection from getConnection, opens a session on it, and
 * passes that session with a name from getContinuousQueueName or getSequentialQueueName to
 * getQueueBrowser or getMessageConsumer. The two queue names live in static fields shared by all
 * callers.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Static JMS helpers for the SRM_SaaS_ES inbound queues. Every connection they return is already
 * started.
 */
public class SDADataLoadJMSHandler {

	private static final String JMS_CONN_FACTORY_NAME = "jms/maximo/int/cf/intcf";
	private static final String MXE_JMS_FACTORY_NAME = "mxe.jms.factory.name";
	/**
	 * Both names stay null until setQueuesName reads them.
	 */
	private static String continuousQueueName = null;
	private static String sequentialQueueName = null;
	private static boolean queuesNameSet = false;

	static {
		// Reads the queue names at class load. If this fails, queuesNameSet stays false and each
		// getter tries again.
		setQueuesName();
	}
	
	private static void setQueuesName() {
		MboSetRemote maxqueuesSet = null;
		// Exceptions are printed and swallowed so class loading does not fail, and finally closes
		// the set whether or not the read succeeded.
		try {			
			MXServer mxServer = MXServer.getMXServer();
			UserInfo userInfo = mxServer.getSystemUserInfo();	
			maxqueuesSet = mxServer.getMboSet("MAXEXTSYSTEM", userInfo);
			// The names are read from whichever record findKey leaves current, so the key must
			// exist.
			maxqueuesSet.findKey("SRM_SaaS_ES");
			continuousQueueName = maxqueuesSet.getString("INCONTQUEUENAME");
			sequentialQueueName = maxqueuesSet.getString("INSEQQUEUENAME");
			// Set only after both names are read, so a read that fails part way still counts as
			// unset.
			queuesNameSet = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		catch( MXException e) {
			e.printStackTrace();
		}
		finally {
			if (maxqueuesSet != null) {
				try {
					maxqueuesSet.close();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (MXException e) {
					e.printStackTrace();
				}
			}
		}

	}

	static Connection getConnection() throws NamingException, JMSException {

	    Connection connection = null;
	    // A new JNDI context is created on each call and is not closed here.
	    Context jndiContext = new InitialContext();
	    String factoryName = null;
	    try {
	    	factoryName = MXServer.getMXServer().getProperty(MXE_JMS_FACTORY_NAME);	    	
	    }
	    catch (Throwable t) {
	    	t.printStackTrace();
	    }	    		
	    // A missing, empty or unreadable property falls back to the default connection factory
	    // name.
	    if (factoryName == null || factoryName.isEmpty() || factoryName.equals("")) {
	    	factoryName = JMS_CONN_FACTORY_NAME;
	    }
	    ConnectionFactory connectionFactory =
	        (ConnectionFactory)jndiContext.lookup(factoryName);
	    // The caller owns the connection and must close it, as clearQueue does in its finally
	    // block.
	    connection = connectionFactory.createConnection();
	    connection.start();
	        
	    return connection;
	}
	
	static Queue getQueue(String queueName) throws NamingException {
		Context jndiContext = new InitialContext();
		// The queue name doubles as the JNDI name, so the names stored on the external system must
		// be bound in JNDI as Queue objects.
		Queue queue = (Queue)jndiContext.lookup(queueName);
		
		return queue;
	}
	
	static QueueBrowser getQueueBrowser(Session session, String queueName) throws JMSException, NamingException {
		Queue queue = getQueue(queueName);
		QueueBrowser queueBrowser = session.createBrowser(queue);
		
		return queueBrowser;
	}
	
	static MessageConsumer getMessageConsumer(Session session, String queueName, String messageSelector)
	throws JMSException, NamingException {
		Queue queue = getQueue(queueName);
		MessageConsumer messageConsumer;
		
		// With a null selector the consumer receives every message, which clearQueue relies on to
		// drain the queue.
		messageConsumer = session.createConsumer(queue, messageSelector);
		return messageConsumer;
	}
	
	static String getContinuousQueueName() {
		if(queuesNameSet == false) {
			setQueuesName();
		}
		// Still null if the retry also fails.
		return continuousQueueName;
	}
	
	static String getSequentialQueueName() {
		if(queuesNameSet == false) {
			setQueuesName();
		}
		return sequentialQueueName;
	}
}
