package com.ibm.ism.rba.app.wfprocess.virtual;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.FldClassStructureHierarchyPath;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This FldClassStructureHierarchyPath subclass keeps the hierarchy path
 * and the OBJCLASSID value of the owning record in step.
 * 
 * The additional requirements are:
 * 1. Set Main table's OBJCLASSID value with class structure id from the hierarchy path
 * 2. Set the hierarchy path in the initValue() method.
 * 3. Validate the classification-object relationship in the validation method 
 */
public class FldObjClassStructureHierarchyPath
	extends FldClassStructureHierarchyPath
{
	public FldObjClassStructureHierarchyPath(MboValue mbovHP) throws MXException
	{
		super(mbovHP);
		// Binds this field to the CLASSSTRUCTURE relationship with an empty WHERE clause,
		// replacing whatever the superclass set.
		this.setRelationship("CLASSSTRUCTURE", "");
	}

	/**
	 * Uses the OBJCLASSID value to find the hierarchy path value
	 */
	public void initValue() throws MXException, RemoteException
	{
		final MboRemote mbo = this.getMboValue().getMbo();
		
		// With no OBJCLASSID the hierarchy path is left as it is; no lookup is made.
		if (!this.getMboValue("objclassid").isNull())
		{
			// get the classStructureId
			String classStructureId = mbo.getString("OBJCLASSID");

			// get the ClassStructure object
			ClassStructure classStruct = null;
			AssetCatalogServiceRemote assetServ = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
			MboSetRemote classStructSet = assetServ.classStructureSearch(this.getMboSet().getUserInfo(),"CLASSSTRUCTURE", classStructureId);
			// If no class structure matches the id, the hierarchy path is left untouched rather
			// than cleared.
			if (classStructSet.count() > 0)
			{
				classStruct = (ClassStructure) classStructSet.getMbo(0);
				// set new hierarchyPath value
				String hierarchyPath = classStruct.getHierarchyPath();
				// Flag 11 is passed so that setting the path while the record initializes does not
				// run this field's own action and validate.
				mbo.setValue("hierarchyPath", hierarchyPath, 11L);
			}
		}
	}

	/**
	 * When a new value is selected from a lookup dialog, only the
	 * hierarchy path of the selected record is copied.
	 */
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
	{
		// Only the path is copied from the chosen record; OBJCLASSID is filled in later by
		// action() once the path is resolved.
		final MboRemote mainMbo = this.getMboValue().getMbo();
		
		// Only update hierarchyPath to client input
		mainMbo.setValue("hierarchypath", mbo.getString("hierarchypath"), 18L);
	}

	public void action() throws MXException, RemoteException
	{
		// An empty path also clears OBJCLASSID, keeping the two values in step.
		if (this.getMboValue().isNull())
		{
			final MboValue objClassMbo = this.getMboValue("OBJCLASSID");
			objClassMbo.setValueNull(MboConstants.NOACCESSCHECK);
		}
		else
		{
			final MboRemote mainMbo = this.getMboValue().getMbo();
			String hierarchyPath = this.getMboValue().getString();
			
			// get ClassStructure object
			 AssetCatalogServiceRemote assetServ = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
			 ClassStructure classStruct = (ClassStructure) assetServ.getClassStructureFromPath(this.getMboSet().getUserInfo(),hierarchyPath);
			 // A path that resolves to no class structure leaves OBJCLASSID at its previous value.
			 if (classStruct != null)
			 {
				 String classStructureid = classStruct.getString("classstructureid");
				 mainMbo.setValue("objclassid", classStructureid);
			 }
		}
		
		// The superclass action runs last, after OBJCLASSID has been set or cleared.
		super.action();
	}
	
	public void validate() throws MXException, RemoteException
	{
		// Superclass checks run first; an empty path is then accepted without the object check.
		super.validate();
		
		if (this.getMboValue().isNull())
		{
			return;
		}
				
		// get the object's name
		MboRemote mainMbo = this.getMboValue().getMbo();
		String objectName = mainMbo.getString("OBJECTNAME");
		String hierarchyPath = this.getMboValue().getString();
		
		AssetCatalogServiceRemote assetServ = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
		ClassStructure classStruct = (ClassStructure) assetServ.getClassStructureFromPath(this.getMboSet().getUserInfo(), hierarchyPath);
		if (classStruct != null)
		{
			// getUseWith returns null when the classification is not enabled for OBJECTNAME, which
			// is rejected with the classification id and object name.
			MboRemote useWith = classStruct.getUseWith(objectName);
			
			// Classification cannot be used with this object
			 if (useWith == null)
			{
				Object[] param = { classStruct.getString("classificationid"), objectName };
				throw new MXApplicationException("assetcatalog", "cannotBeUsed", param);
			}
		}
	}
}
