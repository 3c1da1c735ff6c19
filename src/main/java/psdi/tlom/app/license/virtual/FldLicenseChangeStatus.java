package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.common.FldChangeStatus;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMbo;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The domain used to list available statuses for a given Object. This domain is used from the status dialog.
 */
public class FldLicenseChangeStatus extends FldChangeStatus
{
static final String COPYRIGHT = CopyRight.COPYRIGHT;
	public FldLicenseChangeStatus(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}

	/**
	 * @return MboSet of the statuses the owner can change to
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote theList = null;
		
		// The owner of the status record is the license, and it is cast to StatefulMbo; any other
		// owner type fails here with a cast error.
		StatefulMbo statefulOwner = (StatefulMbo) getMboValue().getMbo().getOwner();
		
		// A SINGLELIC value other than 1 takes the full status list with no filtering below.
		if(getMboValue("SINGLELIC").getInt() != 1)
		{
			statefulOwner.setOnListTab(true);
			theList = statefulOwner.getStatusList();
			return theList;
		}
		
		statefulOwner.setOnListTab(false);
		
		theList = null;
		if (statefulOwner.isZombie())
		{
			// zombie owners get all statuses, otherwise only the available transitions
			theList = statefulOwner.getStatusList();
		}
		else
		{
			theList = statefulOwner.getValidStatusList();
		}
		
		// count the statuses, then drop those the owner cannot change to
		int numStatus = 0;
		// Counts rows by probing until getMbo returns null, since the list size is not read
		// directly.
		for(;theList.getMbo(numStatus)!=null;numStatus++);
		
		// Walks backwards so that removing a row does not shift the indexes still to be visited.
		for(int i = numStatus-1;i>=0;i--)
		{
			MboRemote statum = theList.getMbo(i);
			try{
				// A status is kept only if canChangeStatus throws nothing.
				statefulOwner.canChangeStatus(statum.getString("value"));
			}
			catch(MXException me)
			{
				theList.remove(statum);
			}
		}

		return theList;
	}
}
