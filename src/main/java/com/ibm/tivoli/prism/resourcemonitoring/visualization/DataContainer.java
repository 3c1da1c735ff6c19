/*
 * Holds one shared container for resource-monitoring threshold requests, created lazily by
 * getInstance, which also loads an XML document of requests from the classpath into a static
 * field. The class's static initializer gets the shared DataContainerUpdater, so the static add
 * and remove methods can reach it without getInstance being called first. remove stops that
 * updater when no RequestResponse is held, and the private getRootNode methods find the dictionary
 * element within the loaded document.
 */
package com.ibm.tivoli.prism.resourcemonitoring.visualization;

import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.RequestResponse;
import com.ibm.tivoli.prism.resourcemonitoring.system.DictionaryUtilitiesConstants;
import com.ibm.tivoli.prism.resourcemonitoring.utilities.XMLFactory;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DataContainer {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static DataContainer instance;
    private static Document rmThresholdRequestsDocument;
    
    private static DataContainerUpdater dataContainerUpdater;
    
    private static RequestResponse requestResponse;


    static {
        instance = null;
        // Runs once at class load, so dataContainerUpdater is set before any static method of this
        // class runs.
        dataContainerUpdater = DataContainerUpdater.getInstance();
    }

    public static DataContainer getInstance() {
        if(instance == null) {
            instance = new DataContainer();
            
            // The path is relative to this class's package, and the six ".." steps climb out of
            // its six segments (com, ibm, tivoli, prism, resourcemonitoring, visualization), so
            // the file is read from the classpath root.
            InputStream is = DataContainer.class.getResourceAsStream("../../../../../../"+"resourceMonitoringThresholdRequests.xml");
            XMLFactory xmlFactory = new XMLFactory();
            // The document is static and set only when the instance is first created, so every
            // caller shares this one parsed copy.
            rmThresholdRequestsDocument = xmlFactory.getNewDocument(is);
        }
        return instance;
    }

    private Node getRootNode() {
        return getRootNode(rmThresholdRequestsDocument);
    }

    // Walks down the first-child chain until the dictionary element is found.
    private Node getRootNode(Node node) {
        // Siblings are never checked, so the dictionary element must be a first child at each
        // level; if the document's root element is the dictionary, it is found one step below the
        // document node.
        if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(DictionaryUtilitiesConstants.RESOURCE_MONITORING_DICTIONARY)) {
            return node;
        } else {
            Node child = node.getFirstChild();
            if(child != null) {
                return getRootNode(child);
            }
        }
        // Reached when the first-child chain ends at a leaf without a match.
        return null;
    }

    public static void add(String monitoringTarget, 
                           String monitoringAgent, 
                           String attribute, 
                           String thresholdType, 
                           String argument) {
        
        boolean startDataContainerUpdater = false;

        if(startDataContainerUpdater) {
            dataContainerUpdater.run();
        }
    }

    /**
     * The arguments are not read; the only effect is stopping the updater when requestResponse is
     * null.
     */
    public static void remove(String monitoringTarget, 
                              String monitoringAgent, 
                              String attribute, 
                              String thresholdType, 
                              String argument) {

        // Runs only when no request is held.
        if(requestResponse == null) {
            // stop the updater, since there is no more request
            dataContainerUpdater.stop();
        }
    }
    
    public static void main(String args[]) {
    }
}
