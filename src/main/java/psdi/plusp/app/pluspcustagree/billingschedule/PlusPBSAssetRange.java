/*
 * Range row under a billing schedule asset line. On add it takes its parent line number, key
 * fields and classification from the owning asset line. It tests whether an age falls within its
 * inclusive rangefrom to rangeto bounds, and a row without both bounds matches every age. Copies
 * never carry parentline.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PlusPBSAssetRange extends Mbo implements PlusPBSAssetRangeRemote
{
	@Override
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = this.getOwner();
		
		// Fields are inherited only when the owner is an asset line; under any other owner, or
		// none, add sets nothing.
		if(owner != null && (owner instanceof PlusPBSAssetRemote))
		{
			//Inherit Parent Line from parent:
			this.setValue("parentline", owner.getString("linenumber"), 11L);
			
			//Inherit all primary key fields:
			this.setValue("agreement", owner.getString("agreement"), MboConstants.NOACCESSCHECK);
			// Key fields use NOACCESSCHECK; the others use 11L.
			this.setValue("orgid", owner.getString("orgid"), MboConstants.NOACCESSCHECK);
			this.setValue("revisionnum", owner.getString("revisionnum"), MboConstants.NOACCESSCHECK);
			this.setValue("schedule", owner.getString("schedule"), MboConstants.NOACCESSCHECK);
			
			//Inherit spec:
			this.setValue("classstructureid", owner.getString("classstructureid"), 11L);
		}
	}
	
	public PlusPBSAssetRange(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public boolean hasRange() throws RemoteException, MXException {
		return !this.isNull("rangefrom") && !this.isNull("rangeto");
	}
	
	@Override
	public boolean rangeContains(int age) throws RemoteException, MXException {
		// Both bounds must be set to count as a range, so a row with only one bound still matches
		// every age.
		if(!this.hasRange())
			return true;
		
		// Bounds are inclusive and compared as doubles: with rangefrom 2 and rangeto 5, ages 2 and
		// 5 match and 6 does not.
		return this.getDouble("rangefrom") <= age && age <= this.getDouble("rangeto");
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if (mvi.getName().equalsIgnoreCase("parentline"))
		{
			return true;
		}
		
		return super.skipCopyField(mvi);
	}
}
