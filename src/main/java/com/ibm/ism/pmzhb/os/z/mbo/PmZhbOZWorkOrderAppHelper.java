/*
 * Per-record flags stored as a comma-separated list of short names in the APPLICATION_STATE
 * attribute of a business object. Field classes use them to remember which values were auto-filled
 * and to block re-entrant validation. The add, remove and check methods all parse and rewrite that
 * string. The toggle methods combine check with add or remove. The AppState enum supplies the
 * short names and registers each one in a set held by FldSoaProvisioningBase, so a duplicate name
 * is caught when the enum is initialised.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.icu.util.StringTokenizer;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public abstract class PmZhbOZWorkOrderAppHelper
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Name of the attribute that holds the comma-separated flag list on each record.
	 */
	protected static final String APPLICATION_STATE = "APPLICATION_STATE";
	
	/**
	 * Each constant's short name is the token actually stored in APPLICATION_STATE, so renaming
	 * one makes flags stored under the old name unrecognised.
	 */
	public enum AppState {
		AutoMemory("A:mem"),
		AutoCPU("A:cpu"),

		RouteVS("R:vs"),
		RouteOS("R:os"),
		RouteANI("R:ani"),
		
		RecursionZVMUser("Rec:VMUser"),
		RecursionZVMUPwd("Rec:VMUPwd"),
		RecursionAdmPwd("Rec:AdmPwd"),
		ApplicationPrvVS("App:PrvVS"),
		ApplicationPrvOS("App:PrvOS"),
		ApplicationAddNI("App:AddNI"),
		Dummy("dummy");
		
		
		private String shortname;
		/**
		 * Registers the short name; each short name may only be used once.
		 * @param shortname
		 */
		AppState(final String shortname)
		{
			
			// A short name used twice throws an Error while the enum initialises, so the enum
			// cannot be used at all.
			if( FldSoaProvisioningBase.autoValShortNames.contains(shortname))
			{
				throw new Error("Multiple use of task id "+shortname);
			}
			this.shortname= shortname;
			FldSoaProvisioningBase.autoValShortNames.add(shortname);
		}
		
		@Override
		public String toString() {
			return shortname;
		}
		
		
	}
	
	public static void addApplicationState(MboRemote mbo, AppState state) throws MXException, RemoteException
	{
		addApplicationState(mbo, state.toString());
	}

	public static void addApplicationState(MboRemote mbo, String newValue) throws MXException, RemoteException
	{
		// Adds only when absent, so no token is duplicated. Example: "" plus "A:mem" gives
		// "A:mem"; adding "A:cpu" then gives "A:mem,A:cpu".
		if(! checkApplicationState(mbo, newValue))
		{
		
			String allValues = mbo.getString(APPLICATION_STATE);
			if(!isEmpty(allValues))
			{
				allValues += ',';
			}
			
			allValues += newValue;
			mbo.setValue(APPLICATION_STATE, allValues);
		}
	}
	
	public static void removeApplicationState(MboRemote mbo, AppState state) throws MXException, RemoteException
	{
		removeApplicationState(mbo, state.toString());
	}
	
	public static void removeApplicationState(MboRemote mbo, String valToRemove) throws MXException, RemoteException
	{

		if( checkApplicationState(mbo, valToRemove))
		{
			String oldValues = mbo.getString(APPLICATION_STATE);
			String newValues = "";
			
			// Rebuilds the list from every token except the removed one. Example:
			// "A:mem,A:cpu,R:vs" without "A:cpu" gives "A:mem,R:vs"; removing the only token
			// leaves "".
			StringTokenizer st = new StringTokenizer(oldValues, ",");
			while(st.hasMoreTokens())
			{
				String tmp = st.nextToken();
				if(!valToRemove.equals(tmp))
				{
					if(!isEmpty(newValues))
					{
						newValues += ',';
					}
					newValues += tmp;
				}
			}
			mbo.setValue(APPLICATION_STATE, newValues);
		}
	}

	public static boolean checkApplicationState(MboRemote mbo, AppState state) throws MXException, RemoteException
	{
		return checkApplicationState(mbo, state.toString());
	}
	
	public static boolean checkApplicationState(MboRemote mbo, String valueToCheck) throws MXException, RemoteException
	{
		
		String values= mbo.getString(APPLICATION_STATE);

		boolean check = false;
		// Tokens must match exactly, so "A:mem" does not match "A:memx"; an empty list has no
		// tokens and yields false.
		StringTokenizer st = new StringTokenizer(values, ",");
		while(st.hasMoreTokens())
		{
			String tmp = st.nextToken();
			if(valueToCheck.equals(tmp))
			{
				check = true;
				break;				
			}
		}
		return check;
	}

	public static boolean toggleApplicationState(MboRemote mbo, AppState state) throws MXException, RemoteException
	{
		return toggleApplicationState(mbo, state.toString());
	}

	public static boolean toggleApplicationState(MboRemote mbo, String state) throws MXException, RemoteException
	{

		// Returns the new state: true if the flag was just added, false if it was just removed.
		boolean check = checkApplicationState(mbo, state);
		if(check) // true
		{
			removeApplicationState(mbo, state);
		}
		else // false
		{
			addApplicationState(mbo, state);
		}

		
		return !check;
	}
	

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

}
