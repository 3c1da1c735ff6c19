package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class MoutPmscSolutionProcess extends MicSetOut{
	
	
	/**
	 * Both lists live as long as this processor instance, so duplicate checks span all rows it
	 * handles.
	 */
	private ArrayList<String> csids = new ArrayList<String>();
	private ArrayList<String>  desccsids = new  ArrayList<String>();
	
	public MoutPmscSolutionProcess() throws MXException, RemoteException {
		super();
		csids = new ArrayList<String>();
		desccsids = new  ArrayList<String>();
	}


	public Set<String> getColumnsToSkip(MboRemote mbo) throws MXException, RemoteException {
		String csid = mbo.getString("classstructureid");
		// The first row for a classstructureid is sent with its DESCRIPTION. Later rows with the
		// same id skip that column.
		if ( desccsids.contains(csid)) {
			Set<String> s = new HashSet<String>();
			s.add("DESCRIPTION");
			return s;
		}
		desccsids.add(csid);
		return super.getColumnsToSkip(mbo);
	}



	/**
	 * Check if csid or record is a duplicate.
	 */
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
			Map<String, Object> ovrdColValueMap) throws MXException,
			RemoteException {
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
		// Only top-level CLASSSTRUCTURE rows (object order 1) are checked.
		if (mbo.getName().equalsIgnoreCase("CLASSSTRUCTURE") && mosDetInfo.getObjectOrder() == 1) {
			String csid = mbo.getString("classstructureid");
			String parent = mbo.getString("parent");
			if (csids.contains(csid)) {
				// Returning 3 skips a class structure whose id was already recorded for an
				// earlier row.
				return 3;	
			}
			
			if ( ! csids.contains(csid)) {
				// The row's own id is recorded. A later row with that id is
				// then skipped.
				csids.add(csid);
			}
		}
		
		
		
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}
	
	
	


}
