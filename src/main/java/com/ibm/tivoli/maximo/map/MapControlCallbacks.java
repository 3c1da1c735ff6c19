package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * All Elements inside the Map use this to simulate a callback of the map control instance
 *
 */
public interface MapControlCallbacks {

	/**
	 * Adds the data to a collection, if replace is true, then replace it with existing data
	 * @param layerName the layer based on id
	 * @param data the mboset to add
	 * @param replace replace the data or not
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void addRecordsToLayer(String layerName, MboSetRemote data,boolean replace) throws RemoteException, MXException;
	
	/**
	 * Removes the records from the selected 'layer'
	 * @param layerName
	 * @param mboSet
	 */
	public void removeRecordsFromLayer(String layerName, MboSetRemote mboSet) throws RemoteException, MXException ;
	
	/**
	 * creates a map callback 
	 * @param operation
	 * @param data
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void createMapCallback(String operation,JSONObject data) throws RemoteException, MXException ;
	
	/**
	 * returns the current provider
	 * @return
	 */
	public MapControl.PROVIDER getCurrentProvider();

}
