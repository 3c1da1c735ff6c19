/*
 * Sends CT_Get requests to a SOAP endpoint and turns the XML reply into nested maps and lists. A
 * static block first loads the user, password, timeout and endpoint from resource-management
 * custom properties, so those shared static fields are set before any call is made. CT_Get adds
 * the credentials to the caller's parameters. callSOAPService then builds the envelope and sends
 * it on a worker thread bounded by soapTimeout. parseElement recursively folds the reply body into
 * HashMaps, and CT_Get pulls the result rows out of them for the handler classes and
 * MonitoringIntegration.
 */
package com.ibm.hipods.tpmpc.monitoring;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.tivoli.prism.capacity.capacityplanner.topology.CustomProperties;
import com.ibm.tivoli.prism.capacity.capacityplanner.topology.CustomProperty;
import com.ibm.tivoli.prism.serviceorder.resourcemgmt.RMSOAPImpl;
import com.ibm.tivoli.prism.serviceorder.resourcemgmt.RM_PortType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.soap.Text;

/**
 * Client for the Tivoli CT_Get web service; returns the result rows as parsed maps.
 */
public class ITMSOAPClient {
	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5724-W78\n" +
                                               "(C) Copyright IBM Corp. 2010\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights - " +
                                               "Use, duplication or\n disclosure restricted " +
                                               "by GSA ADP Schedule Contract with IBM Corp.";    

    private static final Logger logger = Logger.defaultLogger("com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationMessages");
	
	/**
	 * Stays null when no REQUESTURL property is loaded; MonitoringIntegration checks it before
	 * issuing any request.
	 */
	public static String requestURL = null;

    public static String userid = "sysadmin";	
    
	public static String password = "";
	
    /**
     * Maximum wait for a reply in milliseconds; a SOAPTIMEOUT property overrides it.
     */
    private static long soapTimeout = 3500L;
    
    static {
        // Any failure here is only logged, leaving the default values of the fields above in
        // place.
        try {
            String timeoutS = null;
            RM_PortType rmPT = new RMSOAPImpl();
            // Every CustomProperties set is scanned; if a key appears in more than one set, the
            // last value read wins.
            CustomProperties[] customProperties = rmPT.getMaxEndPoint("PMRDPITM");
            for (int i=0; i<customProperties.length; i++) {
                CustomProperty[] properties = customProperties[i].getCustomProperty();
                for (int j=0; j<properties.length; j++) {
                    CustomProperty property = properties[j];
                    if ("USERNAME".equals(property.getKey())) {
                        userid = property.getValue();
                    } else if ("PASSWORD".equals(property.getKey())) {
                        password = property.getValue();
                    } else if ("SOAPTIMEOUT".equals(property.getKey())) {
                        timeoutS = property.getValue();
                    } else if ("REQUESTURL".equals(property.getKey())) {
                        requestURL = property.getValue();
                    }
                }
            }            
            
            // Parsing happens after the loop, so a non-numeric SOAPTIMEOUT throws only once the
            // other values are assigned; the catch logs it and soapTimeout stays 3500.
            if (timeoutS != null) {
                soapTimeout = Long.parseLong(timeoutS);
            }
        } catch (Exception e) {
            logger.traceThrowable(e);
        }
    }
    
    /**
     * Returns the result rows of one CT_Get query. params and values are paired by index and must
     * be the same length, because callSOAPService reads values[i] for each params[i].
     */
    public static ArrayList CT_Get(String[] params, String[] values) throws Exception {
        // The credentials take slots 0 and 1, so {"object","target"} becomes
        // {"userid","password","object","target"}.
        String[] _params = new String[params.length + 2];
        String[] _values = new String[values.length + 2];
        _params[0] = "userid";
        _values[0] = userid;
        _params[1] = "password";
        _values[1] = password;
        System.arraycopy(params, 0, _params, 2, params.length);
        System.arraycopy(values, 0, _values, 2, values.length);
        HashMap returnMap = callSOAPService(requestURL, "CT_Get", _params, _values);
        ArrayList returnList = new ArrayList();
        // Walks Success, TABLE, DATA, ROW in the parsed reply; a missing level anywhere yields an
        // empty list.
        if (returnMap != null) {
            returnMap = (HashMap)returnMap.get("Success");
            if (returnMap != null) {
                returnMap = (HashMap)returnMap.get("TABLE");
                if (returnMap != null) {
                    returnMap = (HashMap)returnMap.get("DATA");
                    if (returnMap != null) {
                        Object obj = returnMap.get("ROW");
                        // parseElement stores repeated ROW elements as an ArrayList and a single
                        // one as its map, so a lone row is wrapped into a one-element list;
                        // anything else, including an absent ROW, is added as one element.
                        if (obj instanceof ArrayList) {
                            returnList = (ArrayList)obj;
                        }
                        else {
                            returnList.add(obj);
                        }
                    }
                }
            }
        }

        return returnList;
    }
    
    /**
     * Builds a request whose body holds one element named methodName with a child text element per
     * parameter, sends it to requestURL and returns the parsed body. Throws on a SOAP fault, on a
     * URL or SOAP error raised in the worker thread, and on timeout.
     */
    protected static HashMap callSOAPService(String requestURL, String methodName, String[] params,
            String[] values) throws Exception {
        final SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
        final SOAPConnection con = scf.createConnection();

        SOAPFactory factory = SOAPFactory.newInstance();
        MessageFactory mf = MessageFactory.newInstance();
        final SOAPMessage message = mf.createMessage();

        SOAPPart sp = message.getSOAPPart();
        SOAPEnvelope se = sp.getEnvelope();
        SOAPBody body = se.getBody();
        SOAPHeader header = se.getHeader();
        // The header is removed so the envelope carries only the body.
        header.detachNode();

        Name bodyName = factory.createName(methodName);
        SOAPBodyElement gltp = body.addBodyElement(bodyName);
        // For CT_Get this gives a CT_Get element whose children are userid, password and then each
        // caller parameter, each holding its value as text.
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                SOAPElement symbol = gltp.addChildElement(params[i]);
                symbol.addTextNode(values[i]);
            }
        }

        final String endpointStr = requestURL;
        // One-slot arrays let the anonymous thread hand back its reply or error, since it can only
        // capture final locals.
        final SOAPMessage[] messageArr = new SOAPMessage[1];
        final Exception[] errorArr = new Exception[1];
        long sleepingTime = 250;
        final long sleepPeriod = 250;
        SOAPMessage reply = null;
        // The call runs in its own thread so it can be abandoned after soapTimeout
        Thread soapT = new Thread() {
        	public void run() {
                try {
                    messageArr[0] = con.call(message, new URL(endpointStr));
                } catch (MalformedURLException e) {
                    errorArr[0] = e;
                    logger.traceThrowable(e);
                } catch (SOAPException e) {
                    errorArr[0] = e;
                    logger.traceThrowable(e);
                } 
        	}
        };
                
        try {
            soapT.start();
            // Polls every 250 ms; with the default 3500 ms the loop sleeps at most 14 times
            // (sleepingTime 250 through 3500) before giving up.
            while (soapT.isAlive() && sleepingTime <= soapTimeout) {
                Thread.sleep(sleepPeriod);
                sleepingTime += sleepPeriod;
            }
            // A call still running is interrupted, given one more 250 ms, and then stopped
            // outright.
            if (soapT.isAlive()) {
                soapT.interrupt();
                try {
                    Thread.sleep(sleepPeriod);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    logger.traceThrowable(ie);
                }
                if (soapT.isAlive()) {
                    soapT.stop();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            soapT.interrupt();
            throw e;
        } finally {
            // Closing in finally releases the connection on every exit path, including
            // interruption.
            con.close();
        }
        
        // A null reply covers a timeout; a call that failed inside the thread rethrows its error.
        if (!soapT.isAlive() && messageArr[0] != null) {
            reply = messageArr[0];
            sp = reply.getSOAPPart();
            se = sp.getEnvelope();
            body = se.getBody();
            if (body.hasFault()) {
                SOAPFault newFault = body.getFault();
                throw new Exception("SOAP fault contains: " + 
                        "Code = " + newFault.getFaultCode() + ",  " + 
                        "String = " + newFault.getFaultString() + ",  " + 
                        "Actor = " + newFault.getFaultActor());                
            }
    
            return parseElement(body);
        } else if (!soapT.isAlive() && errorArr[0] != null) {
            throw errorArr[0];
        } else {
            throw new Exception("Timeout contacting ITM");
        }
    }
    
    /**
     * Converts an element's children into a map keyed by local name. A child holding only text
     * maps to its text string, a child with element children maps to a recursively parsed map, and
     * a child with no children maps to null. Text nodes directly under the element are skipped.
     */
    protected static HashMap parseElement(SOAPElement bodyElement) {
        Iterator iter = bodyElement.getChildElements();
        HashMap returnMap = new HashMap();
        while (iter.hasNext()) {
            Object tempBody = iter.next();

            if (tempBody instanceof Text) {
                continue;
            }

            SOAPElement tempElement = (SOAPElement) tempBody;
            Object value = null;

            Iterator iter2 = tempElement.getChildElements();
            while (iter2.hasNext()) {
                Object tempBody2 = iter2.next();
                if (tempBody2 instanceof Text) {
                    value = ((Text) tempBody2).getValue();
                    continue;
                }

                // As soon as one element child is seen, the whole child is parsed recursively,
                // replacing any text read before it.
                value = parseElement(tempElement);
                break;
            }

            String key = tempElement.getLocalName();
            Object existObj = returnMap.get(key);
            // Repeated keys collect into an ArrayList in document order: a second ROW turns the
            // stored map into a list of both, and later ones are appended.
            if (existObj != null) {
                if (existObj instanceof ArrayList) {
                    ((ArrayList) existObj).add(value);
                }
                else {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(existObj);
                    arrayList.add(value);
                    returnMap.put(key, arrayList);
                }
            }
            else {
                returnMap.put(key, value);
            }
        }

        return returnMap;
    }
}
