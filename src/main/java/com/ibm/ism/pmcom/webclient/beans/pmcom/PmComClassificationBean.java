/*
 * Restricts a classification picker tree to classes tied to the process type of the record that
 * opened it, and writes the type back after a pick. initialize finds the source record through the
 * launching control's datasrc, translates its PMCOMTYPE to an internal PMPTYPE value and finds the
 * configured object name for that type. A non-null object name switches on filtering in getTop and
 * getChildren. filterNodes resolves each node's class to a type through CLASSUSEWITH,
 * PMCOMCONFIGURATION and, failing those, parent classes, and selectrecord uses the same resolution
 * to set PMCOMTYPE on the source record.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSet;
import psdi.app.assetcatalog.ClassUseWithRemote;
import psdi.app.assetcatalog.ClassUseWithSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.assetcat.AssociateSpecBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmComClassificationBean extends AssociateSpecBean
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final Class<PmComClassificationBean> CLASS = PmComClassificationBean.class;
	/**
	 * Object name from the PMCOMCONFIGURATION row for the source record's type. It stays null, and
	 * filtering stays off, when the source is not a PMCOMSR record, has no type, has no
	 * configuration row, or the lookup fails.
	 */
	private String internalPmpObjectName = null;
	/**
	 * Record shown by the launching data source. The lookups in getInternalAssociatedPmpType
	 * create their named sets on it and take its user info, so they need it to be set.
	 */
	private MboRemote originalMbo = null;
	/**
	 * Internal PMPTYPE value of the source record's PMCOMTYPE; a node's resolved type must equal
	 * this value for the node to survive filtering.
	 */
	private String internalPmpType = null;

	@Override
	public void initialize() throws MXException, RemoteException 
	{
		final String METHOD = "initialize";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		super.initialize();
		
		// The source record is the record shown by the data source named by the launching
		// control's datasrc property.
		DataBean originalBean = clientSession.getDataBean(creatingEvent.getSourceControlInstance().getProperty("datasrc"));
		
		if(originalBean != null)
		{
			MboSetRemote originalSet = originalBean.getMboSet();
			
			if(originalSet != null && !originalSet.isEmpty()) 
			{
				// originalMbo stays null when the launching bean is missing or its set is empty,
				// which also leaves both type fields null.
				originalMbo = originalBean.getMbo();

				setOriginalMbo(originalMbo);
				
				// Only PMCOMSR-based records with a type set get the filter; any other source
				// leaves the tree unfiltered.
				if(originalMbo != null && originalMbo.isBasedOn("PMCOMSR") && ! originalMbo.isNull("PMCOMTYPE")) 
				{
					try
					{
						//Set the internalpmptype in the object
						internalPmpType = ((Mbo)originalMbo).getTranslator().toInternalString("PMPTYPE", originalMbo.getString("PMCOMTYPE"));

						//Set the internalpmptype in the object to be accessed in the get functions for filtering purposes
						setInternalPmpType(internalPmpType);
						
						//Query PmcomConfiguration
 						SqlFormat sqf = new SqlFormat(originalMbo.getUserInfo(), "pmptype=:1");
						sqf.setObject(1, "PMCOMCONFIGURATION", "PMPTYPE", internalPmpType);
						// Only the first configuration row with this type is used; if none exists,
						// the object name stays null and no filtering happens.
						MboSet mboSet = (MboSet)originalMbo.getMboSet("$PMCOMCONFIGURATION", "PMCOMCONFIGURATION", sqf.format());

						if(!mboSet.isEmpty())
						{
							MboRemote mbo = mboSet.getMbo(0);
							setInternalPmpObjectName(mbo.getString("OBJECTNAME"));
						}
					}
					catch(Exception ex)
					{	
						//Need to clear it here in case there is a problem. This
						// first time it tries to get the top or children it will
						// check to see if the are conditions met to filter the nodes.
						internalPmpObjectName = null;
						internalPmpType = null;
					}
				}
			}
		}

		LogHelper.debugExit(CLASS, METHOD, "");
	}

	@Override
	public Object[][] getTop(String[] dataattributes, int maxchildren) throws MXException, RemoteException 
	{
		final String METHOD = "getTop";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		// The superclass builds the nodes, and the cast relies on it returning MboValueData rows.
		MboValueData[][] nodes = (MboValueData[][])super.getTop(dataattributes, maxchildren);
		
		if(getInternalPmpObjectName() != null)
		{
			nodes = filterNodes(nodes);
		}
		
		LogHelper.debugExit(CLASS, METHOD, "");
		return nodes;
	}

	@Override
	public Object[][] getChildren(String objectname, String uniqueid, String[] dataattributes, int maxchildren) throws MXException, RemoteException 
	{
		final String METHOD = "getChildren";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		// Each level of the tree is filtered the same way as the top level, so child lists shrink
		// as well.
		MboValueData[][] nodes = (MboValueData[][])super.getChildren(objectname, uniqueid, dataattributes, maxchildren);
		
		if(getInternalPmpObjectName() != null)
		{
			nodes = filterNodes(nodes);
		}

		LogHelper.debugExit(CLASS, METHOD, "");
		return nodes;
	}

	@Override
	public int selectrecord() 
	{
		final String METHOD = "selectrecord";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		try
		{
			// The type is derived from the CLASSSTRUCTUREID the source record holds after the
			// superclass has handled the selection.
			super.selectrecord();
			
			if(getOriginalMbo() != null && getOriginalMbo().isBasedOn("PMCOMSR"))
			{
				String classStructureID = getOriginalMbo().getString("CLASSSTRUCTUREID");
				if(classStructureID != null && classStructureID.length() > 0)
				{
					String internalPmpType = getInternalAssociatedPmpType(classStructureID);
					if(internalPmpType != null && internalPmpType.length() > 0)
					{
						// The resolved internal value is turned back into the default external
						// PMPTYPE value before it is set, the reverse of the translation done in
						// initialize.
						String externalPmpType = ((Mbo)getOriginalMbo()).getTranslator().toExternalDefaultValue("PMPTYPE",  internalPmpType, null);
						((Mbo)getOriginalMbo()).setValue("PMCOMTYPE", externalPmpType, 11L);
					}
				}					
			}
		}
		catch(MXException m)
		{
			// On either failure, the dialog is closed by a dialogclose event for the current page
			// before the error is shown, and the method still returns 1.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

			clientSession.showMessageBox(clientSession.getCurrentEvent(), m);
		}
		catch(RemoteException r)
		{
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession)); 
			
			clientSession.showMessageBox(clientSession.getCurrentEvent(), r);
		}

		LogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	/**
	 * Keeps only nodes whose classification resolves to the stored internal type. Matches are
	 * returned in an array sized to the number of matches. If nothing matches, the unfiltered
	 * input is returned.
	 */
	private MboValueData[][] filterNodes(MboValueData[][] nodes) throws MXException, RemoteException
	{
		final String METHOD = "filterNodes";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		MboValueData[][] filteredNodes = null;
		
		// Nothing is filtered when filtering is off or the input is null or empty; the input
		// itself is returned then.
		if(getInternalPmpObjectName() != null && nodes != null && nodes.length > 0)
		{
			int x = 0;
			for(int i = 0; i < nodes.length; i++)
			{
				String classStructureID = getClassStructureID(nodes[i]);
				if(classStructureID != null && classStructureID.length() > 0)
				{
					String associatedPmpType = null;
					// Nodes with no class ID, no resolvable type, or a different type are dropped.
					// When internalPmpType is null nothing can match, so the input comes back
					// unfiltered.
					if(((associatedPmpType = getInternalAssociatedPmpType(classStructureID)) != null) && getInternalPmpType() != null)
					{
						if(associatedPmpType.equals(getInternalPmpType()))
						{	
							if(filteredNodes == null)
							{
								// The result array is allocated at full input length on the first
								// match and trimmed afterwards; e.g. 5 nodes with matches at
								// indexes 1 and 3 give x = 2 and a 2-element copy holding those
								// two nodes in input order.
								filteredNodes = new MboValueData[nodes.length][];
							}
							
							filteredNodes[x] = nodes[i];
							x++;
						}
					}
				}
			}
			if(filteredNodes != null && x < filteredNodes.length)
			{
				filteredNodes = Arrays.copyOf(filteredNodes, x);
			}
		}
		
		if(filteredNodes == null)
		{
			filteredNodes = nodes;
		}

		LogHelper.debugExit(CLASS, METHOD, "");
		return filteredNodes;
	}

	private String getClassStructureID(MboValueData[] node) throws MXException, RemoteException
	{
		final String METHOD = "getClassStructureID";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		String classStructureID = null;		
		
		// Index 1 of a node row is taken as the class structure's unique ID, which the asset
		// catalog service turns back into its CLASSSTRUCTUREID; an empty ID or no match yields
		// null.
		String classStructureUID = node[1].getData();
		if(classStructureUID != null && classStructureUID.length() > 0)
		{
			MXSession mxs = getMXSession();
			AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote)mxs.lookup("ASSETCATALOG");
			LogHelper.debugNote(CLASS, METHOD, "getting classstructure for uid: " + classStructureUID);
			MboRemote mboRemote = assetCatService.getClassStructure(mxs.getUserInfo(), classStructureUID);
			if(mboRemote != null)
			{
				classStructureID = mboRemote.getString("CLASSSTRUCTUREID");
			}
		}

		LogHelper.debugExit(CLASS, METHOD, "");
		return classStructureID;
	}

	/**
	 * Finds the internal process type for a class, first through a CLASSUSEWITH row for this class
	 * whose object is configured in PMCOMCONFIGURATION, returning that configuration's PMPTYPE.
	 * Otherwise it recurses into each parent class in order and returns the first non-empty
	 * result, or null when none matches.
	 */
	private String getInternalAssociatedPmpType(String classStructureID) throws MXException, RemoteException
	{
		final String METHOD = "getInternalAssociatedPmpType";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		String internalPmpType = null;
    	//Query Classuse
		SqlFormat sqf = new SqlFormat(getOriginalMbo().getUserInfo(), "classstructureid=:1 and objectname in (select objectname from pmcomconfiguration)");
		sqf.setObject(1, "CLASSUSEWITH", "classstructureid", classStructureID);
		ClassUseWithSet classUseWithSet = (ClassUseWithSet)originalMbo.getMboSet("$CLASSUSEWITH", "CLASSUSEWITH", sqf.format());
		// The set is fetched by a fixed name, so setWhere and reset re-run it with this call's
		// clause rather than keeping rows from an earlier call, including recursive ones.
		classUseWithSet.setWhere(sqf.format());
		classUseWithSet.reset();
		if(!classUseWithSet.isEmpty())
		{
			// When several CLASSUSEWITH rows match, only the first one's object name decides the
			// type.
			ClassUseWithRemote classUseWithMbo = (ClassUseWithRemote)classUseWithSet.getMbo(0);
			String objectName = classUseWithMbo.getString("OBJECTNAME");
			
			sqf = null;
			sqf = new SqlFormat(getOriginalMbo().getUserInfo(), "objectname=:1");
			sqf.setObject(1, "PMCOMCONFIGURATION", "OBJECTNAME", objectName);
			
			MboSet pmcomConfigurationSet = (MboSet)originalMbo.getMboSet("$PMCOMCONFIGURATION", "PMCOMCONFIGURATION", sqf.format());
			pmcomConfigurationSet.setWhere(sqf.format());
			pmcomConfigurationSet.reset();
			if(!pmcomConfigurationSet.isEmpty())
			{
				MboRemote pmcomConfiguration = pmcomConfigurationSet.getMbo(0);
				
				internalPmpType = pmcomConfiguration.getString("PMPTYPE");
			}
		}
		else
		{
			// This uses a separate named set on the source record, so the tree's own data set
			// is not requeried.
			//Get the classstructure
			SqlFormat sqf1 = new SqlFormat(getOriginalMbo().getUserInfo(), "classstructureid=:1");
			sqf1.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classStructureID);
			ClassStructureSet classStructureSet = (ClassStructureSet)getOriginalMbo().getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", sqf1.format());
			classStructureSet.setWhere(sqf1.format());
	
			classStructureSet.reset();
			
			ClassStructure classStructure = (ClassStructure)classStructureSet.getMbo(0);
			if(classStructure != null && classStructure.hasParents()) 
			{
				MboSetRemote parentClassStructuresSet = classStructure.getParents();
				if(!parentClassStructuresSet.isEmpty()) 
				{
					ClassStructure parentClassStructure = null;
					// getMbo returns null past the last parent, which ends the loop. E.g. class C
					// with no usable CLASSUSEWITH row, but with a parent B whose row names a
					// configured object, returns B's PMPTYPE.
					for(int i = 0; (parentClassStructure = (ClassStructure)parentClassStructuresSet.getMbo(i)) != null; i++) 
					{
						String parentClassStructureID = parentClassStructure.getString("CLASSSTRUCTUREID");
						if(((internalPmpType = getInternalAssociatedPmpType(parentClassStructureID)) != null) && internalPmpType.length() > 0)
						{
							break;
						}
					}
				}
			}
		}
		
		LogHelper.debugExit(CLASS, METHOD, "");
		return internalPmpType;
	}

	/**
	 * A non-null result is the switch that turns node filtering on in getTop and getChildren.
	 */
	private String getInternalPmpObjectName() 
	{
		final String METHOD = "getPmpInternalObjectName";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		LogHelper.debugExit(CLASS, METHOD, "");
		return internalPmpObjectName;
	}

	private void setInternalPmpObjectName(String pmpObjectName) 
	{
		final String METHOD = "setInternalPmpObjectName";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		LogHelper.debugExit(CLASS, METHOD, "");
		
		this.internalPmpObjectName = pmpObjectName;
	}

	private MboRemote getOriginalMbo()
	{
		final String METHOD = "getOriginalMbo";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		LogHelper.debugExit(CLASS, METHOD, "");
		return originalMbo;
	}

	private void setOriginalMbo(MboRemote originalMbo)
	{
		final String METHOD = "setOriginalMbo";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		LogHelper.debugExit(CLASS, METHOD, "");
		
		this.originalMbo = originalMbo;
	}

	/**
	 * Public accessor for the stored internal type; filterNodes compares each node's resolved type
	 * with this value.
	 */
	public String getInternalPmpType() 
	{
		final String METHOD = "getInternalPmpType";
		LogHelper.debugEntry(CLASS, METHOD, "");

		LogHelper.debugExit(CLASS, METHOD, "");
		return internalPmpType;
	}

	public void setInternalPmpType(String internalPmpType) 
	{
		final String METHOD = "setInternalPmpType";
		LogHelper.debugEntry(CLASS, METHOD, "");
		
		LogHelper.debugExit(CLASS, METHOD, "");
		
		this.internalPmpType = internalPmpType;
	}
}
