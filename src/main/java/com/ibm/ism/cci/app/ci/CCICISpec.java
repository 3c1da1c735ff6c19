package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSpec;
import psdi.app.assetcatalog.ClassSpecRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISpec;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.util.MXException;

/**
 * CI spec that, after saving, pushes its value to the linked asset spec when the max variable sync
 * option is enabled.
 */
public class CCICISpec extends CISpec implements CCICISpecRemote
{
	private static final long serialVersionUID = -2360732226719510999L;

	private static final Class<CCICISpec> CLASS = CCICISpec.class;
	
	/**
	 * @param ms MboSet 
	 * @throws MXException from super
	 * @throws RemoteException remote reference
	 */
    public CCICISpec(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
	public void save() throws MXException, RemoteException 
    {
		final String METHOD = "save";
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		}
		
		super.save();

		//if the spec was an asset spec that was just removed, then don't call the sync
		//of the the machine spec with the asset spec will handle it

		if (!this.toBeDeleted()) 
		{
			// The owner's owner is checked below for a linked asset only when the direct owner is
			// a CI.
			MboRemote owner = getOwner();
			MboRemote ciOwner = null;
			if (owner != null && owner instanceof CIRemote)
			{
				ciOwner = owner.getOwner();
			}
			
			//this is not the place to check against the parameter (for performance) but we do need to 
			//check below. Because we can have a SWCI record that enters this method
			if(TAMITAssetCISyncUtil.getMaxVarSyncOption())
			{	
				//this is a CISpec and the owner is not an AssetSpec we can get here (query?  modified?)  			
				if (owner == null || !(owner instanceof AssetSpec))
				{		
					//if the ci is linked to an asset, then we want to leave it to logic to handle the sync
					//in the asset spec or in the ci because we don't want this logic to mess things up as 
					//the ci is modified by asset spec logic
					if (owner instanceof CIRemote &&
						!owner.isNull("assetnum") &&
						owner.isModified("assetnum"))
					{
						tamitLogHelper.debugExit(CLASS, METHOD, "");
						return;
					}

					boolean copiedDefaultSpecFromLinkAsset = false;
		    		//if the CI spec is being created and the value of the spec is the same as the default, then this user
		    		//could have updated the value of the spec after linking an asset (and the 
		    		//CI spec value was updated with the asset spec value before the asset spec value was reset)
		    		//so we want to update the value of this new CI spec with the default of the asset spec
	    			if (toBeAdded() && !isValueChangeFromDefault())
	    			{
		    			// Returns whether the linked asset's default was copied; if so, the asset
		    			// sync below is skipped to avoid sending that value back.
		    			copiedDefaultSpecFromLinkAsset = TAMITAssetCISyncUtil.syncCIAssetForNewSpec(this);
	 	    			tamitLogHelper.debugNote(CLASS, METHOD, " sync for new CI Spec - copy value from linked Asset");
	    			}
	    			
		    		//If the ci is not linked to an asset, sync the spec values with an asset
			    	if ((ciOwner == null || !(ciOwner instanceof AssetRemote)) && 
			    		 (isCISpecModified() || toBeAdded() && isModified()) && !copiedDefaultSpecFromLinkAsset)
			    	{
			    		if (PmCciLogHelper.isDebugEnabled())
						{
			    			PmCciLogHelper.debugNote(CLASS, METHOD, "SYNC - " + getString("assetattrid"));
						}
			    		TAMITAssetCISyncUtil.syncCIAssetSpec(this);
			    	}
				}
			}
		}
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
		}
    }
    
    
	/**
	 * Return true if the user modified the value of the spec.  If the user now has no value in the column
	 * and the default had no value, it will return false (the same as when the asset wasn't linked)
	 * 
	 * @return boolean isValueChangeFromDefault
	 * @throws MXException from super
	 * @throws RemoteException remote reference
	 */
	protected boolean isValueChangeFromDefault()
	 throws MXException, RemoteException
	{
		// With no CI use-with record there is no default to compare against, so the value counts
		// as unchanged.
		MboRemote classSpecUseWith = getClassSpecUseWithCI();
		
		if (classSpecUseWith == null)
		{
			return false;
		}
		
		String defaultALNValue = classSpecUseWith.getString("defaultalnvalue");
		double defaultNumValue = classSpecUseWith.getDouble("defaultnumvalue");
		String defaultTableValue = classSpecUseWith.getString("defaulttablevalue");

		String currentALNValue = this.getString("alnvalue");
		double currentNumValue = this.getDouble("numvalue");
		String currentTableValue = this.getString("tablevalue");
		
		// An unmodified spec is always reported unchanged; numeric values are compared exactly, so
		// any difference counts as a change.
		if (isModified() && 
			((currentALNValue == null && defaultALNValue != null) || 
			  (currentALNValue != null && !currentALNValue.equalsIgnoreCase(defaultALNValue)) ||
			currentNumValue != defaultNumValue ||
			(currentTableValue == null && defaultTableValue != null) || 
			  !(this.getString("tablevalue").equalsIgnoreCase(defaultTableValue))))
		{
			return true;
		}
		    		
		return false;
	}
	
	
	/**
	 * Returns the class spec use with the classification's objectname specified
	 * 
	 * @return MboRemote
	 * @throws MXException from super
	 * @throws RemoteException remote reference
	 */
	protected MboRemote getClassSpecUseWithCI()
	 throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		MboSetRemote classSpecUseSet = null;
		// Only class-spec or CI owners have a use-with set; any other owner yields null.
		if (owner instanceof ClassSpecRemote)
		{
			classSpecUseSet = owner.getMboSet("CLASSSPECUSEWITH");
		}
		else if (owner instanceof CIRemote)
		{
			MboSetRemote classSpecSet = owner.getMboSet("CLASSSPEC");
			if (classSpecSet == null)
			{
				return null;
			}
			MboRemote classSpec = classSpecSet.getMbo(0);
			if (classSpec == null)
			{
				return null;
			}

			classSpecUseSet = classSpec.getMboSet("CLASSSPECUSEWITH");
		}
		else
		{
			return null;
		}
		
		MboRemote classSpecUse = null;
		// Scans by index until getMbo returns null and returns the first use-with row whose
		// objectname is CI, ignoring case.
		for (int i = 0; (classSpecUse = classSpecUseSet.getMbo(i)) != null; i++)
		{
			if (classSpecUse.getString("objectname").equalsIgnoreCase("CI"))
			{
				return classSpecUse;
			}
		}
		
		return null;
	}
    
	
	/**
	 * Return a MboValueData for a given attribute. This is overriden in order to expose the CCISUMSPECVALUE attribute
	 * on the ISM Main CI window in a main record zombie state. 
	 * 
	 * The problem is the CI details dialog has attributes that are read only in the view CI details mode, but only writable
	 * in the edit mode. Note that only the ISM Main CI window would see the true main record (in zombie state), the
	 * CIs windows would not (so this rule only applies to ISM Main CI). 
	 *   
	 * @exception MXException
	 * @exception RemoteException
	 */
	@Override
	public MboValueData getMboValueData(String attribute) throws MXException, RemoteException
	{
		if ("CCISUMSPECVALUE".equalsIgnoreCase(attribute))
		{
			MboRemote mbo = getMboForAttribute(attribute);
			
			// Only for this spec in zombie state is the value data built from the raw MboValue
			// with false; every other case uses the normal path.
			if (mbo == this && this.isZombie())
			{
				MboValue mv = getMboValue(attribute);
				return mv.getMboValueData(false);
			}
			else
			{
				return super.getMboValueData(attribute);
			}
		}
		else
		{
			return super.getMboValueData(attribute);
		}
	}
}
