/*
 * A servlet used only for its lifecycle; it serves no requests. init keeps the config and context
 * and starts a background thread. That thread polls until MXServer reports it has started. It then
 * builds an Oort cluster node and a Seti from two configured properties, publishes both as servlet
 * context attributes, and registers the annotated chat service with the Bayeux server. destroy
 * reverses this: it unregisters the service, stops Oort and Seti, and removes their attributes.
 * The fields that destroy reads are filled in by the starter thread.
 */
package com.ibm.ism.pmtco.webclient.chat.service;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.resource.spi.UnavailableException;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.java.annotation.ServerAnnotationProcessor;
import org.cometd.oort.Oort;
import org.cometd.oort.Seti;

import psdi.server.MXServer;

public class SCCDChatConfiguration implements Servlet
{
    private ServletConfig servletConfig;
    private ServerAnnotationProcessor serverProcessor;
    private SCCDCometDChatService sccdCometDChatService;
    /**
     * The outer Thread wraps an instance of the inner class and calls only its run method.
     */
    private Thread serviceStarter = new Thread(new serviceStarter());
    private BayeuxServer bayeux;
    /**
     * Kept from init so the starter thread can read the Bayeux server attribute later.
     */
    ServletContext context;
    
    public String getServletInfo()
    {
    	return this.getClass().toString();
    }

    public ServletConfig getServletConfig()
    {
        return servletConfig;
    }

    /**
     * Returns at once. All setup waits for MXServer on the starter thread, so the container is not
     * blocked.
     */
    public void init(ServletConfig config) throws ServletException
    {
    	this.context = config.getServletContext();
        this.servletConfig = config;
        
        //We need to wait until maximo is up and properties are loaded
        //before we can check JVM parameters.
        
        this.serviceStarter.start();
    }
    
    /**
     * Protected factory, so a subclass can supply its own Oort; newSeti below works the same way.
     */
    protected Oort newOort(BayeuxServer bayeuxServer, String url)
    {
        return new Oort(bayeuxServer, url);
    }

    public void destroy()
    {
        // If the thread is still polling, the interrupt ends its sleep and the catch there returns
        // without setting anything up.
        serviceStarter.interrupt();
        try
        {
            // The chat service is unregistered before Oort and Seti are stopped.
            serverProcessor.deprocess(sccdCometDChatService);

            Oort oort = (Oort) servletConfig.getServletContext().getAttribute(Oort.OORT_ATTRIBUTE);
            if (oort != null)
                oort.stop();
            Seti seti = (Seti) servletConfig.getServletContext().getAttribute(Seti.SETI_ATTRIBUTE);
            if (seti != null)
                seti.stop();
        }
        catch (Exception e)
        {
            // destroy cannot throw checked exceptions, so failures are wrapped; the finally block
            // still runs.
            throw new RuntimeException(e);
        }
        finally
        {
            // The attributes are removed even when stopping fails, so no stopped or half-stopped
            // node stays published.
            servletConfig.getServletContext().removeAttribute(Oort.OORT_ATTRIBUTE);
            servletConfig.getServletContext().removeAttribute(Seti.SETI_ATTRIBUTE);
        }
    }

    public void service(ServletRequest req, ServletResponse res)
            throws ServletException, IOException
    {
    	HttpServletResponse response = (HttpServletResponse) res;
    	// Any direct request gets a 503 and then an exception.
    	response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        throw new UnsupportedOperationException();
    }

    protected Seti newSeti(Oort oort)
    {
    	return new Seti(oort);
    }
    
    private class serviceStarter extends Thread
	{   
        /**
         * Poll interval in milliseconds between checks of MXServer startup.
         */
        private int waitTimeout = 5000;
        private static final String OortUrlProperty = "sccd.livechat.instanceJVMAddress";
        private static final String OortSecretProperty = "sccd.livechat.oortSecret";
        
		public void run() 
		{
			try 
			{
				// Setup cannot begin until MXServer is up, because both properties are read
				// through it.
				while (!MXServer.getMXServer().isMxserverStarted())
				{
				    try
                    {
                        Thread.sleep(waitTimeout);
                    }
                    catch (InterruptedException e)
                    {
                        // Restores the interrupt flag and returns, leaving chat unconfigured.
                        Thread.currentThread().interrupt();
                        return;
                    }
				}
				
				// The Bayeux server must already be stored in the context under its standard
				// attribute; it is read only here.
				bayeux = (BayeuxServer)context.getAttribute(BayeuxServer.ATTRIBUTE);
				
				//Looks up live chat JVM address for oort/Seti
				String url = SCCDMaximoHandler.getInstancePropertyValue(OortUrlProperty);
				
				//Throw exception here and stop adapter.
				if(url == null)
					throw new javax.resource.spi.UnavailableException(
							"Missing " + OortUrlProperty + " JVM Parameter.  Please see documentation and set this required value.");
				
				
				
				// The CometD path is appended exactly once; for example "/chat/" and "/chat" both
				// become "/chat/cometd".
				if(url.endsWith("/"))
				    url += "cometd";
				else
				    url += "/cometd";
				
				//Oort handling comet stuff throughout cluster
				Oort oort = newOort(bayeux, url);
				
                // Read from the cached system properties, unlike the URL, which is looked up per
                // instance.
                String secret = SCCDMaximoHandler.getPropertyValue(OortSecretProperty);
                
				if(secret == null) 
                    throw new UnavailableException(
                    		"Missing " + OortSecretProperty + " System Property.  Please see documentation and set this required value.");
				// The secret is set before start so that peers are joined with it.
				oort.setSecret(secret);
				
				// Each component is started first and only then published in the context, and Seti
				// is built on the started Oort.
				oort.start();
				servletConfig.getServletContext().setAttribute(Oort.OORT_ATTRIBUTE, oort);

				//SETI for cluster coms when no one talking or all restart
				Seti seti = newSeti(oort);
		        seti.start();
		        servletConfig.getServletContext().setAttribute(Seti.SETI_ATTRIBUTE, seti);

		        //Registers the annotated chat service with the Bayeux server
		        serverProcessor = new ServerAnnotationProcessor(bayeux, oort, seti);
		        
				// Kept in a field so destroy can deprocess the same instance.
				sccdCometDChatService = new SCCDCometDChatService();
		        serverProcessor.process(sccdCometDChatService);
			}
			catch (RemoteException re) 
			{
				// The RemoteException and the UnavailableException for a missing property are only
				// printed. The thread then ends and chat stays unconfigured.
				re.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
