/*
 * Specification attribute row under a billing asset line. On add it takes the owner's line number,
 * key fields, classification and id as its reference, and numbers itself after the set's highest
 * display sequence. It stamps the change date and user on every add. Copies drop the parent line,
 * reference id and change stamps, and like the range row it tests an age against inclusive bounds.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.server.AppService;
import psdi.util.MXException;

public class PlusPBSAssetSpec extends SpecificationMbo implements PlusPBSAssetSpecRemote
{
	//The display sequence is the next sequence number
	int displaysequence = 0;
	
	int section = 0;
	
	@Override
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = this.getOwner();
		
		// Owner fields are copied only under an asset line; the change stamp below is set under
		// any owner.
		if(owner != null && (owner instanceof PlusPBSAssetRemote))
		{
		  //Inherit Parent Line from parent:
            this.setValue("parentline", owner.getString("linenumber"), 11L);
            
            //Inherit all primary key fields:
            this.setValue("agreement", owner.getString("agreement"), MboConstants.NOACCESSCHECK);
            this.setValue("orgid", owner.getString("orgid"), MboConstants.NOACCESSCHECK);
            this.setValue("revisionnum", owner.getString("revisionnum"), MboConstants.NOACCESSCHECK);
            this.setValue("schedule", owner.getString("schedule"), MboConstants.NOACCESSCHECK);
            
            //Inherit display sequence:
            this.setValue("displaysequence", this.getSectionProgressiveNum(), 11L);
            
            //Keep track of parent:
            this.setValue("refobjectid", owner.getString("PLUSPBSASSETID"), 11L);
            this.setValue("refobjectname", owner.getName(), 11L);
            
            //Inherit spec:
            this.setValue("classstructureid", owner.getString("classstructureid"), 11L);
		}
		
		this.setValue("CHANGEDATE", ((AppService)getMboServer()).getMXServer().getDate(), 11L);
        this.setValue("CHANGEBY", getUserInfo().getPersonId(), 11L);
	}
	
	
	
	public PlusPBSAssetSpec(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	//Fields that are not carried over when copying:
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	
	/**
	 * The flag is set after the names are added; the static set is shared by all instances.
	 */
	private static volatile boolean isHashSetLoaded = false;
	
	
	
	/**
	 * The class lock plus the recheck means concurrent first callers add the names once. The flag
	 * is set last, so a reader that sees true finds the names in place.
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		if(isHashSetLoaded)
			return;
		
		skipFieldCopy.add("PARENTLINE");
		skipFieldCopy.add("REFOBJECTID");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("CHANGEBY");
		
		isHashSetLoaded = true;
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if(!isHashSetLoaded) //Load on first use
			loadSkipFieldCopyHashSet();
		
		// This is an exact, case-sensitive match on the four upper-case names; unlike the range
		// row, no base rule is consulted for other fields.
		return skipFieldCopy.contains(mvi.getName());
	}
	
	public String getSectionProgressiveNum() throws RemoteException, MXException {
		if(this.getThisMboSet() != null)
		{
			// The highest display sequence in this row's own set plus one, truncated to int: rows
			// at 1, 2 and 3 give 4. The result is kept in the field, so with no set the last
			// value, or 0, is returned.
			displaysequence = (int)this.getThisMboSet().max("displaysequence") + 1;
		}
		
		return String.valueOf(displaysequence);
	}
			
	public void addDetailInfor(MboRemote mboDet, MboRemote tmpMbo) throws MXException, RemoteException
	{
		super.addDetailInfor(mboDet, tmpMbo);
		
		// After the base detail setup, the calculation is set to the external value for PRICE.
		setDefaultCalcValue();
	}

	public boolean hasRange() throws RemoteException, MXException {
		return !this.isNull("rangefrom") && !this.isNull("rangeto");
	}
	
	public boolean rangeContains(double age) throws RemoteException, MXException {
		if(!this.hasRange())
			return true;
		
		// The age is a double here: with bounds 2 and 5, age 5.0 matches and 5.5 does not.
		return this.getDouble("rangefrom") <= age && age <= this.getDouble("rangeto");
	}

	protected void setDefaultCalcValue() throws RemoteException, MXException
	{
		this.setValue("CALCULATION", this.getTranslator().toExternalDefaultValue("PLUSPATTRIBUTECALC", "PRICE", this), 11L);
	}

}
