package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.FldCIClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.util.MXException;

/**
 * Field handler for customizing <tt>CLASSSTRUCTUREID</tt> behavior on object CI
 *
 */
public class CCIFldCIClassStructureid extends FldCIClassStructureid
{

	public static final String IBM_COPYRIGHT="\n\n"+
	"Licensed Materials - Property of Example Corp\n"+
	"5725-E24\n(C)Copyright Example Corporation 2007, 2012.\n"+
	"All Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \n"+
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Constructor
	 * 
	 * @param mbv boundable value
	 * @exception MXException
	 */
	public CCIFldCIClassStructureid(MboValue mbv)
	throws MXException, RemoteException
	{	
		super(mbv);	
		
	}

	/**
	 * After the parent's handling, spec values are seeded from the linked asset. This happens only
	 * for a CCICIRemote with an asset number, with sync enabled and a linked asset found.
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		// verify that this mbo is a CI, if so, do the replication
		if (mbo!=null && mbo instanceof CCICIRemote)
		{
			// make sure an asset is actually referenced by this CI
			if (mbo.isNull("assetnum"))
				return;
			// specs are only copied when asset/CI synchronization is enabled
			else if (!TAMITAssetCISyncUtil.getMaxVarSyncOption())
				return;

			// An asset number does not guarantee a linked asset; a null result means there is
			// nothing to copy.
			AssetRemote linkAsset = TAMITAssetCISyncUtil.getLinkedAsset((CIRemote)mbo);
			if (linkAsset == null)
				return;

			TAMITAssetCISyncUtil.initializeSpecValuesFromLinkMbo(linkAsset,mbo);
		}
	}
}
