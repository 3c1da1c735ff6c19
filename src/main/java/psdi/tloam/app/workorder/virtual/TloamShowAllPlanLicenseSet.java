package psdi.tloam.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.workorder.virtual.PlusPShowAllPlanFeeChargeSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * <p>Title: TloamShowAllPlanLicenseSet</p>
 *
 * <p>Description: TloamShowAllPlanLicenseSet is a set, owned by a WO, which lists all
 * of the license Plan Lines attached to the WO's hierarchy.</p>
 *
 *
 */
public class TloamShowAllPlanLicenseSet extends PlusPShowAllPlanFeeChargeSet
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	protected String name = "TLOAMSHOWALLPLANLICENSE";

	/**
     * specifies the name of the relationship between the members
     * of the set, and the WO that owns the set (the WO that is the WO
     * Set's owner - see setOwner() method */
    protected String relationship = "TLOAMWPLICENSE";

    /**
     * Constructor.
     * @param owner  MboRemote
     * @throws RemoteException*/
    public TloamShowAllPlanLicenseSet(MboRemote owner)
        throws RemoteException
    {
        super(owner);
           }

    /**
     * Returns this class's own name field.
     */
    public String getName() throws RemoteException {
    	return name;
    }


    	    public void fetchMbos(int maxCount)
                throws MXException, RemoteException
            {

                // if this MboSet has been sorted, then the order-by data
                // is stored but it is not visible after we retrieve the
                // mboVec for re-sorting.  Thus, we manually
                // re-sort our mboVec (which under the hood still has its old
                // sort on it).
                if (compareOrderBy && !orderby.isEmpty())
                {
                    // With a pending re-sort, lines are loaded until mboVec passes 9999 or the
                    // hierarchy ends, so the ordering covers more than the requested page. E.g.
                    // maxCount 20 still loads the whole hierarchy below that cap.
                    fetchMbosOriginal(9999);
                    mboVec = (Vector)orderby.orderMboList(mboVec);
                }
                else
                {
                    fetchMbosOriginal(maxCount);
                }

                // Later fetches page by maxCount again until a new sort sets the flag.
                compareOrderBy = false;
            }


    	    private void fetchMbosOriginal(int maxCount) throws MXException, RemoteException {
    	        if (isClosed())
    	        {
    	            // A closed set keeps mboVec as it is.
    	            System.out.println(name + ".fetchMbos - set closed, returning null");
    	            return;
    	        }
    	        // The check runs only between work orders, so one work order's lines are added
    	        // together and mboVec can end above maxCount.
    	        while (mboVec.size() <= maxCount)
    	        {
    	            // cur carries over between calls, so a later fetch resumes at the next work
    	            // order in the hierarchy.
    	            MboRemote nextWO = woHierarchy.getMbo(cur);
    	            cur++;

    	            if (nextWO == null)
    	                break;

    	            MboSetRemote workPlanSet = nextWO.getMboSet(relationship);
    	            MboRemote workPlanMbo;
    	            int x = 0;
    	            for (workPlanMbo = workPlanSet.getMbo(x); workPlanMbo != null; workPlanMbo = workPlanSet.getMbo(x))
    	            {
    	                if (getFilter().satisfy(workPlanMbo)) {
    	                    if (!mboVec.contains(workPlanMbo))
    	                    	// Do not add duplicates to mboVec
    	                        mboVec.addElement(workPlanMbo);
    	                }
    	                x++;
    	            }
    	        }
    	    }
    }
