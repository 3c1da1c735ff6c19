package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

/**
 * A class to represent a single customer map entry
 */
public class CustomerMap 
{ 
	private final static Class CLASS = CustomerMap.class;
	
	String customerID = null;
	
	
	String completionEmailTo = null;
	String completionEmailSubject = null;
	LogicWrap whereStuff;
	
	String[] secondaryCustomers = null;
	String outputDirectory = null;
	
	//convenience methods
	public void setOutputDirectory(String s){outputDirectory=s;}
	public String getOutputDirectory(){return outputDirectory;}
	
	public void setCustomer(String c) {customerID = c;}
	public String getCustomer(){return customerID;}
	

	/**
	 * The list is comma separated and each entry is trimmed, so "a, b" gives {"a","b"}. A null
	 * argument throws.
	 */
	public void setSecondaryCustomers(String c){secondaryCustomers=c.split(",");
		for(int i=0;i<secondaryCustomers.length;i++)secondaryCustomers[i]=secondaryCustomers[i].trim();}
	public String [] getSecondaryCustomers(){return secondaryCustomers;}
	
	public void setEmail(String e) {completionEmailTo=e;}
	public String getEmail(){return completionEmailTo;};
	public void setEmailSubject(String s){completionEmailSubject=s;}
	public String getEmailSubject() {return completionEmailSubject;}

	public CustomerMap()
	{
		whereStuff=null;
	}
	
    /**
     * This method determines if the string given is null or an
     * empty string after trimming.
     * 
     * @param v The string to check.
     * @return true if the given string is <code>null</code>
     * or trims to <code>""</code>.
     */
	public static boolean isNull(String v)
	{
		// Whitespace-only strings count as null, so a customer ID of "  " makes the map invalid.
		return (v == null) || ("".equals(v.trim()));
	}
	
	/**
     * This method determines if an object is valid.
     * 
     * If this object is valid it returns true, if it is
     * invalid it returns false.
     */
	public boolean isValid()
	{
		//if there has been a test that has failed, it gets set to false
		boolean iAmValid = true;
		//has a customer
		if(isNull(customerID))
		{
			iAmValid=false;
		}
		//has content
		if(whereStuff==null) 
		{
			iAmValid=false;
		}
		// This runs only when both checks above passed, so whereStuff is never null here.
		if(iAmValid) //then need to check the logic stuff
		{
			iAmValid = whereStuff.isValid();
		}
		PmCciLogHelper.debugNote(CLASS, "isValid", "returns: " + iAmValid);
		return iAmValid;
	}
	
	public void setWhereStuff(LogicWrap lw)
	{
		whereStuff=lw;
	}
	
	/**
	 * The first LogicWrap passed in becomes the root condition itself. Any other first item gets a
	 * new default LogicWrap created as its root. Every later item is added under the root.
	 */
	public void addComponent(Object something)
	{		
		if(whereStuff==null) 
		{
			if(something instanceof LogicWrap)
			{
				whereStuff=(LogicWrap)something;
				return; //don't add to self
			}
			else
			{
			 whereStuff=new LogicWrap();			
			}
		}
		whereStuff.addComponent(something);
	}
	
	
	/**
	 * This method returns a SQL query string for the conditions
	 * represented by this object.
	 * @return SQL query string that will obtain matching ACTCI objects for the customer specified
	 * or null if there are no conditions
	 */
	public String getQuery()
	{
		String result = null;
		if(whereStuff != null) 
		{
			// The query is built with false and depth 0 for the top level. The result stays null
			// when no condition was ever added.
			result = whereStuff.getQuery(false, 0);
			PmCciLogHelper.debugNote(CLASS, "getQuery", "returns: " + result);
		}
		return result;		
	}
}
