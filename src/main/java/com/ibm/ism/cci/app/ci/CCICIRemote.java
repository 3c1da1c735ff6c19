package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.app.actualci.CCIPromotionResults;
import com.ibm.ism.cci.app.actualci.CCITraversalCache;
import com.ibm.tivoli.maximo.map.interfaces.GISable;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.ci.CISpecRemote;
import psdi.common.action.AppActionInterface;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.ci.PlusPCIRemote;
import psdi.tamit.app.recontask.engine.load.LinkValidatorMetaLoader;
import psdi.util.MXException;

/**
 * Remote interface for a CI. The constants below are relationship names, attribute names and
 * property keys that callers pass to the Mbo framework by name.
 */
public interface CCICIRemote extends PlusPCIRemote, AppActionInterface,AddressableMbo, GISable  {
	static final String REL_CCIINTERESTEDPARTY = "CCICIINTERESTEDPARTY";

    public static final String IBM_COPYRIGHT =  
         "\n\nLicensed Materials - Property of IBM" +
         "\n5725-E24" +
         "\n(C)Copyright IBM Corporation 2007, 2012." + 
         "\nAll Rights Reserved." +
         "\nUS Government Users Restricted Rights - Use, duplication " +
         "\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
	/**
	 * Used as a relationship name, so the string value must match the relationship definition
	 * exactly.
	 */
	static final String ASSET_RELATIONSHIP = "ASSET";		/*Do not change this VALUE ASSET*/

	static final String CILOCATION_RELATIONSHIP = "CILOCATION";

	static final String SERVICEADDRESS_NATIVE_RELATIONSHIP = "SERVICEADDRESS";
	static final String SERVICEADDRESS_ATTRNAME = "saddresscode";
	static final String CCIMULTISA_RELATIONSHIP = "CCIMULTISA"; 
	static final String SAORGID_ATTRNAME = "saorgid";
	/**
	 * These key strings are looked up by name, so renaming one breaks that lookup.
	 */
	public static final String TOPOLOGY_MAX_NODES_KEY = "pmgui.citopology.maxnodes";
    public static final String TOPOLOGY_INIT_DEPTH_KEY = "pmgui.citopology.init";
    public static final String MAP_MAX_NODE_KEY = "mxe.map.queryLimit";
    public static final boolean URL_PARAM_DETAILED_VIEW = false;

	public boolean isTopLevel() throws MXException, RemoteException;
	
	/**
	 * Synchronizes the authorized CI.
	 * 
	 * @param currentowner
	 * @return the promotion results
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<CCIPromotionResults> syncAuthorizedCI(long currentowner) throws MXException, RemoteException;
	
	/**
	 * Synchronizes the authorized CI using the given traversal cache.
	 * 
	 * @param currentowner
	 * @param traversalCache
	 * @return the promotion results
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ArrayList<CCIPromotionResults> syncAuthorizedCI(long currentowner, final CCITraversalCache traversalCache) throws MXException, RemoteException;
	
	
	/**
	 * Copies the attribute values from the given actual CI specification.
	 *  
	 * @param actualCISpec
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void copyAttributeFromActualCI(CISpecRemote actualCISpec) throws MXException, RemoteException;
	
	
	/**
	 * @param attributeName
	 * @return the specification attribute with the given name.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public SpecificationMboRemote getSpecificationAttribute(String attributeName) throws MXException, RemoteException;
	
	/**
	 * Overloads with a timestamp return the relations as of that date. The ones without a
	 * timestamp have no date argument.
	 */
	public MboSetRemote getSourceRelations(Date timeStamp) throws RemoteException, MXException;
	  
	public MboSetRemote getTargetRelations(Date timeStamp) throws RemoteException, MXException;
	
	public MboSetRemote getSourceRelations() throws RemoteException, MXException;
	  
	public MboSetRemote getTargetRelations() throws RemoteException, MXException;
	
	/**
	 * Generates the specification set of this CI.
	 * 
	 * @param traversalCache
	 * @return null or a set of Spec Records
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboSetRemote generateSpecSet(CCITraversalCache traversalCache) throws MXException, RemoteException;
	
	/**
	 * @param assetNum Nullable.  When null the number is assigned by assetSet.autoKey()
	 * @return true - When the generic asset is created.  false - otherwise.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public boolean createGenericAsset(String assetNum) throws RemoteException, MXException;
	
	/**
	 * Convenience API for calling createGenericAsset(String) with null assetNum.
	 * 
	 * @return true - When the generic asset is created.  false - otherwise.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Deprecated
	public boolean createGenericAsset() throws RemoteException, MXException;
	
	/** 
	 * @param skipValidation
	 * @param ignoreWarnings
	 * @param metaLoader If this parameter is null then a new one is instantiated.
	 * @return true - When the generic asset is created.  false - otherwise.
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public boolean createGenericAsset(final boolean skipValidation, final boolean ignoreWarnings, final LinkValidatorMetaLoader metaLoader) throws RemoteException, MXException;
	
	/**
	 * @return the service address Mbo found through the asset or location, else null.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public MboRemote getSAMboFromAssetLoc() throws MXException, RemoteException;
}
