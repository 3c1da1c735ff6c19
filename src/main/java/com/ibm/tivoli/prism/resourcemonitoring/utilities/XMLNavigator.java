package com.ibm.tivoli.prism.resourcemonitoring.utilities;

import com.ibm.tivoli.prism.resourcemonitoring.visualization.RMThresholdRequestsConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  XMLNavigator - Look up and edit nodes of an XML document loaded as a resource
 */
public class XMLNavigator {

    public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

    /* instance variables */
    private String xmlDocumentName;
    private String resourcePath;
    private InputStream is;
    private XMLFactory xmlFactory;	
    private Document document;
   
    /* constructor */
    public XMLNavigator(String documentName) {
    	this.xmlDocumentName = documentName;
    	xmlFactory = new XMLFactory();
    	refresh();          
    } // end of constructor
    
    public void refresh() {
    	// The six parent-directory prefixes are added to the document name on every call.
    	resourcePath = ".." + File.separator + ".." + File.separator + ".." + File.separator + ".." + File.separator + ".." + File.separator + ".." + File.separator + xmlDocumentName;
    	is = this.getClass().getResourceAsStream(resourcePath);
    	// A missing resource gives a null stream, the parse fails and document becomes null.
    	document = xmlFactory.getNewDocument(is);
    }
    
    private void save() {
    	String s = xmlFactory.toString(document);
    	BufferedWriter out;
		try {
			// The output goes back to the resource that was read.
			out = new BufferedWriter(new FileWriter(new File(this.getClass().getResource(resourcePath).toURI()), false));
			out.write(s);
			out.flush();
			out.close();
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Could not save document", e);
		}
    	
    }
    
    /* returns the node in the first level indicated by the search key or null */
    private Node getNode(Node node, String nodeName, String attributeName, String attributeValue) {
    	NodeList nodeList = node.getChildNodes();
   		for (int i=0; i<nodeList.getLength(); i++) {
   			Node n = nodeList.item(i);
   			if (n.getNodeType() == Node.ELEMENT_NODE) {
   				if (n.getNodeName().equals(nodeName)) {
   					// Every element with the matching name must carry the attribute; a missing one
   					// throws NullPointerException instead of being skipped.
   					if (n.getAttributes().getNamedItem(attributeName).getNodeValue().equals(attributeValue)) {
   						return n;
   					}
   				}
   			}
   		}
		return null;
    }
    
    /* returns the first element with the given name in document order, or null */
    private Node getRootNode(Node node, String rootNodeName) {
   		// All children are searched in order, depth first.
   		if (node.getNodeType() == Node.ELEMENT_NODE) {
   			if (node.getNodeName().equals(rootNodeName)) {
   				return node;
   			}
   		}
   		Node child = node.getFirstChild();
   		while (child != null) {
   			Node found = getRootNode(child, rootNodeName);
   			if (found != null) {
   				return found;
   			}
   			child = child.getNextSibling();
   		}
   		return null;
    }
    
    /* return the root node */    
    public Node getRootNode(String rootName) {
    	return getRootNode(document, rootName);
    }

    /* Return the attribute of the root node */    
    public String getRootAttribute(String rootName, String attributeName) {
    	Node root = getRootNode(rootName);
    	// Throws NullPointerException if the root or the attribute is absent.
    	return root.getAttributes().getNamedItem(attributeName).getNodeValue();
    }

    /* return an n-th level node given the path of two keys */
    public Node getNthLevelNode(String rootNodeName, String nthLevelNodeName, String nthLevelNodeKeyAttributeName, String nthLevelNodeKeyAttributeValue) {
    	Node root = getRootNode(rootNodeName);
    	return getNode(root, nthLevelNodeName, nthLevelNodeKeyAttributeName, nthLevelNodeKeyAttributeValue);
    }

    /* return an  attribute of the n-th level node */    
    public String getNthLevelNodeAttribute(String rootNodeName, String nthLevelNodeName, String nthLevelNodeKeyAttributeName, String nthLevelNodeKeyAttributeValue, String nthLevelNodeTargetAttributeName) {
    	Node node = getNthLevelNode(rootNodeName, nthLevelNodeName, nthLevelNodeKeyAttributeName, nthLevelNodeKeyAttributeValue);
    	// Throws NullPointerException when no matching node or attribute exists.
    	return node.getAttributes().getNamedItem(nthLevelNodeTargetAttributeName).getNodeValue();
    }

    /* add a node to the document */
    public void addNode(final Node parentNode, final String childNodeName, final ArrayList childNodeAttributesName, final ArrayList childNodeAttributesValue) {
    	Node childNode = document.createElement(childNodeName);
    	// Names and values are paired by index; the values list must be at least as long as the
    	// names list.
    	for (int i = 0; i < childNodeAttributesName.size(); i++) {
    		Attr attribute = document.createAttribute((String)childNodeAttributesName.get(i));
    		// Values are cast to String, so any other element type throws ClassCastException.
    		attribute.setValue((String) childNodeAttributesValue.get(i));
    		((Element) childNode).setAttributeNode(attribute);
    	}
    	parentNode.appendChild(childNode);
    	save();
    }


    /* remove a node from the document */
    public void removeNode(final Node parentNode, final String childNodeName, final String childNodeAttributeName, final String childNodeAttributeValue) {
    	NodeList nodeList = parentNode.getChildNodes();
    	// The live node list shrinks on removal, so this loop walks it from the end.
    	for (int i = nodeList.getLength() - 1; i >= 0; i--) {
    		Node node = nodeList.item(i);
    		try {
	    		if (node.getNodeType() == Node.ELEMENT_NODE) {
	    			if (node.getNodeName().equals(childNodeName)) {
	    				// A child without the key attribute throws here and is skipped by the
	    				// catch below.
	    				if (node.getAttributes().getNamedItem(childNodeAttributeName).getNodeValue().equals(childNodeAttributeValue)) {
	    					parentNode.removeChild(node);
	    				}
	    			}
	    		}
    		} catch (Exception e) {
    			// do nothing
    		}
    	}
    	// The document is saved even when nothing was removed.
    	save();
    } 
    
    public void test1(){
    		XMLNavigator xmlNavigator = new XMLNavigator("resourceMonitoringThresholdRequests.xml");
    		System.out.println(xmlNavigator.getRootAttribute("RequestResponse", "xxx"));
    }
    
    public void test2(){
		XMLNavigator xmlNavigator = new XMLNavigator("resourceMonitoringThresholdRequests.xml");
		System.out.println(xmlNavigator.getNthLevelNodeAttribute("RequestResponse", "MonitoringTargets", "name", "otherhost.example", "xxx"));
    }
    
    public void test3(){
		XMLNavigator xmlNavigator = new XMLNavigator("resourceMonitoringThresholdRequests.xml");	
		Node root = xmlNavigator.getRootNode("RequestResponse");
		//monitoringTargets to be removed 
		xmlNavigator.removeNode(root, RMThresholdRequestsConstants.MONITORING_TARGETS, "name", "linuxhost.example"); 
    }
    
    public static void main(String[] args) {

    	XMLNavigator xmlParser = new XMLNavigator ("resourceMonitoringThresholdRequests.xml");
    	// Removes the linux host targets from the loaded document and writes the result back to
    	// it.
    	xmlParser.test3();
   
    } // end of main
} // end of class
