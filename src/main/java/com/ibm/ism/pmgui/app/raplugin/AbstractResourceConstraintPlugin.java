package com.ibm.ism.pmgui.app.raplugin;

import com.ibm.tivoli.maximo.skd.model.pmgui.rav.FixedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindow;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <p>
 * This class provides a basic, functional, resource constraint plugin. It is
 * meant to be subclassed. Plugins must implement the
 * PmGuiResourceConstraintPlugin interface. This abstract implementation lets the user
 * simply define the intervals of time that a resource is unavailable using
 * absolute time values. This implementation does not allow the developer to
 * assemble simple time windows into more complicated ones. If such capability
 * is required, the developer must implement the PmGuiResourceConstraintPlugin interface.
 * </p>
 */
public abstract class AbstractResourceConstraintPlugin implements
		PmGuiResourceConstraintPlugin
{
	static final public String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = AbstractResourceConstraintPlugin.class;

	private static final long serialVersionUID = -4558788156996009801L;

	/**
	 * The category UID. This value can be used as the time window set UID.
	 */
	private String categoryId;

	/**
	 * The list of time windows that have been created.
	 */
	private ArrayList<TimeWindow> timeWindows = new ArrayList<TimeWindow>();

	/**
	 * The task workorder mbo reference.
	 */
	private MboRemote task = null;
	
	/**
	 * The task reference.
	 */
	private TaskReferenceObject taskReference = null;
	
	/**
	 * The change reference cache.
	 */
	private HashMap<String, HashMap<String, ChangeReferenceObject>> changeCache = null;
	
	/**
	 * The release reference cache.
	 */
	private HashMap<String, HashMap<String, ReleaseReferenceObject>> releaseCache = null;

	private boolean indifferent = false;
	
	/**
	 * Default constructor.
	 */
	protected AbstractResourceConstraintPlugin()
	{
		super();
	}
	
	/**
	 * Indicate that neither the task or the resource has any constraints.
	 */
	public void noRestrictions()
	{
		indifferent = true;
	}

	/**
	 * @see PmGuiResourceConstraintPlugin#setCategoryId(java.lang.String)
	 */
	public final void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	/**
	 * Get the locale.
	 */
	protected final Locale getLocale()
		throws MXException, RemoteException
	{
		// Requires that createPopulatedCategory has already set the task. Otherwise task is null.
		return task.getUserInfo().getLocale();
	}
	
	/**
	 * Get the time zone for the date data.
	 */
	protected final TimeZone getTimeZone()
		throws MXException, RemoteException
	{
		return task.getUserInfo().getTimeZone();
	}

	/**
	 * @see PmGuiResourceConstraintPlugin#createEmptyCategory(ConstraintModelContext)
	 */
	public final TimeWindowSet createEmptyCategory(ConstraintModelContext context)
		throws MXException, RemoteException
	{
		return new FixedTimeWindowSet(categoryId, "", getCategoryLabel(), true);
	}

	/**
	 * @see PmGuiResourceConstraintPlugin#createPopulatedCategory(MboRemote, ConstraintModelContext)
	 */
	public final TimeWindowSet createPopulatedCategory(
			MboRemote workorderMbo, ConstraintModelContext context)
		throws MXException, RemoteException
	{
		final String methodName = "createPopulatedCategory()";
		
		// The task has to be set before computeTimeWindows runs. Clearing the list keeps windows
		// from an earlier workorder out of this set, because one plugin instance is reused across
		// tasks.
		setTask(workorderMbo);
		timeWindows.clear();
		indifferent = false;
		computeTimeWindows();
		
		FixedTimeWindowSet twSet = null;
		
		// If both the resource and the task are indifferent to the resource constraints,
		// mark this window set as available.
		if(indifferent)
		{
			twSet = new FixedTimeWindowSet(categoryId, "", getCategoryLabel(), true);
		}
		else
		{
			// The last argument is the negation of isAvailable(). When the resource is not
			// available it gets true, and the computed windows are then added as fixed intervals.
			twSet = new FixedTimeWindowSet(categoryId, "", getCategoryLabel(), !isAvailable());
			
			Iterator<TimeWindow> it = timeWindows.iterator();
			int counter = 0;
			while(it.hasNext())
			{
				// The counter is only incremented and is never read.
				counter++;
				TimeWindow tw = it.next();
				twSet.addTimeWindow(tw.getStartTime(), tw.getEndTime());
			}
		}
		
		return twSet;
	}

	/**
	 * Set the task workorder mbo reference.
	 */
	private void setTask(MboRemote wo)
		throws MXException, RemoteException
	{
		final String methodName = "setTask()";
				
		task = wo;
		// The cached TaskReferenceObject is dropped here so that getTask() wraps the new workorder
		// and not the previous one.
		taskReference = null;
	}

	/**
	 * @see PmGuiResourceConstraintPlugin#initCategoryService(ConstraintModelContext)
	 */
	public final void initCategoryService(ConstraintModelContext context)
		throws MXException, RemoteException
	{
		// Both caches are keyed by siteid and then by wonum. getChange and getRelease dereference
		// them without a null check, so this method must run before either of them.
		changeCache = new HashMap<String, HashMap<String, ChangeReferenceObject>>();
		releaseCache = new HashMap<String, HashMap<String, ReleaseReferenceObject>>();
	}

	/**
	 * Add the time window to the category.
	 */
	protected final void addTimeWindow(Date startTime, Date endTime)
	{
		timeWindows.add(new TimeWindow(startTime, endTime));
	}
	
	/**
	 * Derived plugins must return the category label.
	 */
	abstract protected String getCategoryLabel()
		throws MXException, RemoteException;

	/**
	 * Derived plugins must check the resource availability.
	 * 
	 * @return true if the resource is available and false if it is not.
	 */
	abstract protected boolean isAvailable();
	
	/**
	 * Compute the time windows.
	 */
	abstract protected void computeTimeWindows()
		throws MXException, RemoteException;

	/**
	 * Get the task.
	 */
	final protected TaskReferenceObject getTask()
		throws MXException, RemoteException
	{
		final String methodName = "getTask()";
		
		// Built lazily, once per task; setTask resets it.
		if(taskReference == null)
		{
			taskReference = new TaskReferenceObject(task);
		}
				
		return taskReference;
	}
	
	/**
	 * Get the change to which the task belongs. If the task does not belong to a
	 * change, return null.
	 */
	final protected ChangeReferenceObject getChange()
		throws MXException, RemoteException
	{
		final String methodName = "getChange()";

		MboRemote changeWO = null;
		
		String siteid = getTask().getStringAttribute("siteid");
		String taskWonum = getTask().getStringAttribute("wonum");
		// A site entry is created even when the lookup ends up finding no change, so a site can
		// map to an empty wonum map.
		HashMap<String, ChangeReferenceObject> wonumMap = changeCache.get(siteid);
		ChangeReferenceObject change = null;
		
		if(wonumMap == null)
		{
			wonumMap = new HashMap<String, ChangeReferenceObject>();
			changeCache.put(siteid, wonumMap);
		}
		
		change = wonumMap.get(taskWonum);
		
		if(change == null)
		{
			// The first mbo of PMCHGTSKTOCHG is taken as the parent change.
			changeWO = task.getMboSet("PMCHGTSKTOCHG").getMbo(0);
	
			// If there is no parent, return null.
			if(changeWO == null)
			{
				// Null results are not cached, so a task with no parent change runs the
				// relationship query again on every call.
				return null;
			}
			
			change = new ChangeReferenceObject(changeWO);

			wonumMap.put(taskWonum, change);
		}
				
		return change;
	}	

	/**
	 * Get the release to which the task belongs. If the task does not belong to a
	 * release, return null.
	 */
	final protected ReleaseReferenceObject getRelease()
		throws MXException, RemoteException
	{
		final String methodName = "getRelease()";

		MboRemote releaseWO = null;
		
		String siteid = getTask().getStringAttribute("siteid");
		HashMap<String, ReleaseReferenceObject> wonumMap = releaseCache.get(siteid);
		String taskWonum = getTask().getStringAttribute("wonum");
		ReleaseReferenceObject release = null;
		
		if(wonumMap == null)
		{
			wonumMap = new HashMap<String, ReleaseReferenceObject>();
			releaseCache.put(siteid, wonumMap);
		}
		
		release = wonumMap.get(taskWonum);
		
		if(release == null)
		{
			// The first mbo of PMRELPARENTREL is taken as the parent release. As with changes, a
			// missing release is not cached.
			releaseWO = task.getMboSet("PMRELPARENTREL").getMbo(0);
	
			// If there is no parent, return null.
			if(releaseWO == null)
			{
				return null;
			}
			
			release = new ReleaseReferenceObject(releaseWO);

			wonumMap.put(taskWonum, release);
		}
				
		return release;
	}	
	
	/**
	 * Returns one CIReferenceObject per row of the named relationship, in set order. A count of
	 * zero gives an empty array, not null. The impact flag decides which set each CI later
	 * resolves its outage from.
	 */
	private CIReferenceObject[] getRelatedCI(String relationshipName, boolean impact)
	throws MXException, RemoteException
	{

		CIReferenceObject[] result = null;
		MboSetRemote ciSet = task.getMboSet(relationshipName);
		int ciCount = ciSet.count();
		result = new CIReferenceObject[ciCount];
		for(int i=0;i<ciCount;i++)
		{
			MboRemote ci = ciSet.getMbo(i);
			result[i] = new CIReferenceObject(ci, task, impact);
		}
		
		return result;		
	}
	
	/**
	 * Get the target CIs for the task
	 * as an array (which may be empty).
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public CIReferenceObject[] getTaskTargetCIs()
		throws MXException, RemoteException
	{
		return getRelatedCI("PMCHGRAVTRGCIS", false);
	}
	
	/**
	 * Get the impacted CIs for the task
	 * as an array (which may be empty).
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public CIReferenceObject[] getTaskImpactedCIs()
		throws MXException, RemoteException
	{
		return getRelatedCI("PMCHGRAVIMPCIS", true);
	}
}
