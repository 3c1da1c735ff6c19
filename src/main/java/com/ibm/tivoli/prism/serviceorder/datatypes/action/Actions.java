/*
 * Keeps a serializable list of Action objects and writes it as an XML string under a namespaced
 * root element, escaping each text value. The list is filled either from a caller's ArrayList or
 * from an array through setActions, and getActions returns it as an array. toXmlString walks each
 * action and then each of its parameter attributes, leaving out any null field.
 */
package com.ibm.tivoli.prism.serviceorder.datatypes.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Actions implements Serializable {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS=Actions.class;
	
	/**
	 * Raw list of Action objects; it stays null until the list constructor or setActions sets it,
	 * and toXmlString treats null the same as empty.
	 */
	private ArrayList actionsList;

	public Actions()
	{
		
	}
	
	public Actions(String XmlString) throws Exception{
		final String METHOD = "Actions(XmlString)";

	}
	public Actions(ArrayList actionsArray) throws Exception{
		
		// Keeps the caller's list reference rather than a copy, so later changes the caller makes
		// to that list appear in the output.
		actionsList = actionsArray;
		
	}

	// escapes markup characters for use in XML text content
	private static String escapeXml(String text)
	{
		// Ampersand is replaced first; doing it later would turn the ampersands of the new
		// entities into "&amp;amp;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String toXmlString()
	{
		// A null or empty list yields null, not an empty document.
		if ((actionsList!=null) && (!actionsList.isEmpty())) {
		String response="<?xml version=\"1.0\" encoding=\"UTF-8\"?><resm:actions xmlns:resm=\"http://www.ibm.com/xmlns/prod/resm\">";
		
		
			response=response+"<actions>";
			Iterator it = actionsList.iterator();
			while (it.hasNext())
			{
				response=response+"<action>";
				Action value = (Action)it.next();

				String actionName = value.getName();
				// Null fields are left out rather than written as empty elements.
				if (actionName!=null)
					response=response+"<name>"+escapeXml(actionName)+"</name>";
				
				String actionDescription = value.getDescription();
				if (actionDescription!=null)
				response=response+"<description>"+escapeXml(actionDescription)+"</description>";
				
				String actionType = value.getType();
				if (actionType!=null)
				response=response+"<type>"+escapeXml(actionType)+"</type>";

				// The parameter list is iterated without a null check, so each Action must return
				// a list. For one action named "a&b" with an empty list, the result ends
				// "<actions><action><name>a&amp;b</name></action></actions></resm:actions>".
				ArrayList paraList = value.getPAValueArrList();
				Iterator pit = paraList.iterator();
				while (pit.hasNext())
				{
					response=response+"<parameterAttribute>";
					ParameterAttribute pavalue = (ParameterAttribute)pit.next();
					
					String paName = pavalue.getName();
					if (paName!=null)
					response=response+"<paName>"+escapeXml(paName)+"</paName>";
					
					String paValue = pavalue.getValue();
					if (paValue!=null)
					response=response+"<paValue>"+escapeXml(paValue)+"</paValue>";
					response=response+"</parameterAttribute>";
				}
				response=response+"</action>";
			}
		
		// Closes both the inner actions element and the namespaced root opened above.
		response=response+"</actions></resm:actions>";

		return response;
		}else
		{
		return null;
		}
	}
	
	// setter and getter for a list of actions
	public void setActions( Action[] newValues) {
		// Replaces any earlier list and keeps the array's order; a null array throws
		// NullPointerException at newValues.length.
		actionsList=new ArrayList();
		
		for (int i=0;i<newValues.length;i++)
		{
		actionsList.add(newValues[i]);
		}
		
	
	}

	public Action[] getActions()
	{
		// Passing a zero-length Action array makes toArray return a new Action array sized to the
		// list, which is why the cast holds.
		return (Action[])
		actionsList.toArray(new Action[0]);
		
	}
	
	public static void main(String argv[]) {
		
		String xmlString="<?xml version=\"1.0\" encoding=\"UTF-8\"?><resm:actions xmlns:resm=\"http://www.ibm.com/xmlns/prod/resm\"><actions><action><name>tt</name><description>ttd</description><type>email</type><parameterAttribute><paName>ccaddress</paName><paValue>user1@mail.example</paValue></parameterAttribute><parameterAttribute><paName>bccaddress</paName><paValue>user2@mail.example</paValue></parameterAttribute></action></actions></resm:actions>";
		Actions acts;
		// Any exception from construction or printing is caught here and its stack trace printed.
		try {
			acts = new Actions(xmlString);
			Action[] actArr = acts.getActions();
			System.out.println(actArr.length);
        	System.out.println(actArr[0].getName());
    		System.out.println(actArr[0].getType());
        	System.out.println(acts.toXmlString());
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

}
