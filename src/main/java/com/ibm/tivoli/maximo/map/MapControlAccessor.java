package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 
 * Elements inside the Map directly access this to address the
 * Map instance
 *
 */
public class MapControlAccessor {
	
	/** when we store this is as map session id */
	public static final String MAP_ACCESSOR_ID = "MAP_CONTROL_ACCESSOR_ID";
	
	//the map component callbacks
	private MapControlCallbacks map;
	//the map bounds
	private LatLngBounds bounds;
	
	public MapControlAccessor(MapControlCallbacks instance) {
		this(instance,null);
	}
	
	public MapControlAccessor(MapControlCallbacks instance, LatLngBounds bounds) {
		map = instance;
		this.bounds = bounds;
	}
	
	/**
	 * Sets the data to a specified layer, replacing previous data (if any)
	 * @param layerName
	 * @param data
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void setRecordsToLayer(String layerName, MboSetRemote data) throws RemoteException, MXException {
		map.addRecordsToLayer(layerName,data,true);
	}
	
	public void addRecordsToLayer(String layerName, MboSetRemote data) throws RemoteException, MXException {
		map.addRecordsToLayer(layerName,data,false);
	}
	
	public void removeRecordsFromLayer(String layerName, MboSetRemote mboSet) throws RemoteException, MXException {
		map.removeRecordsFromLayer(layerName,mboSet);
	}
	
	public LatLngBounds getBounds() {
		return bounds;
	}
	
	public void setMapBounds(LatLngBounds extent) {
		bounds = extent;
	}
	
	public void createMapCallback(String operation,JSONObject data) throws RemoteException, MXException {
		map.createMapCallback(operation,data);
	}
	
	public MapControl.PROVIDER getCurrentProvider() {
		return map.getCurrentProvider();
	}

}
