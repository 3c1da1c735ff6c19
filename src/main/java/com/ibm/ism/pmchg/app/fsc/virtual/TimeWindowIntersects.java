/*
 * Computes where several lists of time windows overlap. Each window of the first list is clipped
 * against every intersecting window of each later list in turn, depth first, and each result of
 * positive duration is returned. Lists are queued with addTimeWindowSet or by the two-date
 * constructor, which seeds one window. computeIntersects then walks them from index 0 through the
 * recursive computeIntersection. The only state kept between calls is the list of lists, so queued
 * sets stay in place after a computation.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeWindowIntersects
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";
	private static final Class CLASS = TimeWindowIntersects.class;
	
	/**
	 * Holds one entry per added set, in the order added. Index 0 supplies the reference windows,
	 * and each later index is one recursion level. Sets are stored by reference, not copied.
	 */
	ArrayList<List<TimeWindow>> twSets = new ArrayList<List<TimeWindow>>();
	
	public TimeWindowIntersects() {}
	
	/**
	 * Seeds set 0 with a single evaluation window, so sets added later are clipped to
	 * evalStart..evalEnd.
	 */
	public TimeWindowIntersects(Date evalStart, Date evalEnd)
	{
		TimeWindow tw = new TimeWindow(evalStart, evalEnd);
		ArrayList<TimeWindow> twSet = new ArrayList<TimeWindow>();
		twSet.add(tw);
		
		addTimeWindowSet(twSet);
	}
	
	public void addTimeWindowSet(List<TimeWindow> twSet)
	{
		twSets.add(twSet);
	}
	
	/**
	 * Returns a new list on each call. With no sets it is empty, and with one set it holds that
	 * set's windows of positive duration. With more sets it holds one clipped window per chain of
	 * intersecting windows, one window taken from each set.
	 */
	public List<TimeWindow> computeIntersects()
	{
		final String METHOD = "computeIntersects";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		
		ArrayList<TimeWindow> twList = new ArrayList<TimeWindow>();
		if ( twSets.size() > 0 )
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "twSets.size()=" + twSets.size());
			
			// Only set 0 is iterated here, so an empty set 0 gives an empty result whatever the
			// other sets hold.
			for ( int i = 0; i < twSets.get(0).size(); ++i )
			{
				TimeWindow refTw = twSets.get(0).get(i);
				PmChgLogHelper.debugNote(CLASS, METHOD, "refTw: " + refTw);
				
				if ( twSets.size() > 1 )
				{
					computeIntersection(refTw, 1, twList);
				}
				else
				{
					// Zero-length windows are dropped, the same rule applied to intersections at
					// the last level.
					if ( refTw.getDuration() > 0 )
					{
						twList.add(refTw);
						PmChgLogHelper.debugNote(CLASS, METHOD, "Just one set of time windows, add to list");
					}
					else
					{
						PmChgLogHelper.debugNote(CLASS, METHOD, "Duration of time window is zero, discard");
					}
				}
			}
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return twList;
	}
	
	/**
	 * Recurses once per set. refTw is the window already clipped by sets 0 to cwiIndex-1, and each
	 * intersecting window of set cwiIndex clips a copy of it further. Windows are appended to
	 * twList only at the last set.
	 */
	private void computeIntersection(TimeWindow refTw, int cwiIndex, List<TimeWindow> twList)
	{
		final String METHOD = "computeIntersection";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "cwiIndex=" + cwiIndex + " refTW: " + refTw);
		
		for ( int i = 0; i < twSets.get(cwiIndex).size(); ++i )
		{
			TimeWindow testTw = twSets.get(cwiIndex).get(i);
			
			PmChgLogHelper.debugNote(CLASS, METHOD, "testTw " + testTw);
			
			if ( refTw.isIntersecting(testTw.getStartTime(), testTw.getEndTime()) )
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "TW does intersect");
				
				// Working on a copy leaves refTw unchanged, so every window in this set is tested
				// against the same reference.
				TimeWindow candTw = refTw.copy();
				
				candTw.intersect(testTw.getStartTime(), testTw.getEndTime());
				
				// True at the last set. Otherwise the clipped window is passed on to the next set.
				if ( cwiIndex + 1 == twSets.size() )
				{
					if ( candTw.getDuration() > 0 )
					{
						twList.add(candTw);
						PmChgLogHelper.debugNote(CLASS, METHOD, "Intersect exists, add to list");
					}
					else
					{
						PmChgLogHelper.debugNote(CLASS, METHOD, "Duration of intersect is zero, discard");
					}
				}
				else
				{
					computeIntersection(candTw, cwiIndex+1, twList);
				}
			}
			else
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "TW does NOT intersect");
			}
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

}
