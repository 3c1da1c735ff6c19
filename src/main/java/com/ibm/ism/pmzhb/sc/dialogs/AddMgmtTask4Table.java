/*
 * Backs a table of management plan tasks and keeps their dependency chain and sequence consistent
 * as tasks are added, deleted and saved. Dependency records link a source task to the target task
 * it depends on; the code reads a task's SUCCESSORS records as having that task as target and its
 * DEPENDSON records as having it as source. addtask splices a new task in right after the current
 * one, and delete reconnects each successor of the removed task to each of its predecessors.
 * properties seeds default input and output parameter mappings for the current task. execute
 * validates the task, re-sequences, and saves the parent, the table and the input mappings;
 * delete, execute and both change events call establishMangementPlanTaskSequence.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.OutputMappingUsage;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class extends DataBean and is the control code for adding management
 * plan tasks.
 * <p>
 * A new management plan task will be added and all dependencies are rearranged
 * accordingly.
 * <p>
 * 
 * @see DataBean
 */
//-----------------------------------------------------------------------------------------------------------
public class AddMgmtTask4Table extends DataBean implements MboConstants
{
	/**
	 * License notice held as a constant string.
	 */
	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Sample Vendor\n" //
			+ "5724-W78\n" + "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" //
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";//

	/**
	 * Class and logger category passed to each LogHelper call, so entries carry this bean and the
	 * application's log category.
	 */
	private static final Class CLASS = AddMgmtTask4Table.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Row that execute moves the table to after saving when it is not -1; -1 means keep the
	 * current row, and properties resets it to that value.
	 */
	private int newRowIndex = -1;

	/**
	 * This method is used to add a management plan task to the table bean.
	 * Specifically we create a new task in the mbo set and move the
	 * outgoing dependencies of the current task to it.
	 * <p>
	 * 
	 * @return int 2 - we want to stay on the current row.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	//---------------------------------------------------------------------------------------------------
	@SuppressWarnings(
	{ "unused","null" })
	public int addtask() throws MXException, RemoteException
	{
		final String METHOD = "addtask";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Task selected before the add; when the table has no current row this is null and the new
		// task is added without any dependency rewiring.
		MboRemote 	current 		= getMbo(this.currentRow);
		int			currentTaskId	= 0;		
		
		if (current != null)
		{
			currentTaskId = current.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtTaskId:" + currentTaskId);
		}
		
		//**********************************************************************
		// Add the new row.
		//**********************************************************************
		addrow();

		// Read after addrow, which the code treats as leaving the current row on the newly added
		// task; that is why the previous task's id was captured first.
		MboRemote	newMgmtTask		= this.getMbo(this.currentRow);
		int			newMgmtTaskId	= newMgmtTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
		int			newTaskId		= newMgmtTask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "New MgmtTaskId:" + newTaskId);
		
		// The plan id comes from the new task's owner record and is stamped on the dependency
		// record created in addDependenciesToNewTask.
		int mgmtPlanId = newMgmtTask.getOwner().getInt(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString());		
		
		// Only a live current task hands over its successors; one already marked for deletion
		// keeps its links. Example: with B depending on A and A current, adding N rewires B to
		// depend on N and adds N depending on A, giving the order A, N, B.
		if (current != null && !current.toBeDeleted())
		{
			this.addDependenciesToNewTask(current, currentTaskId, newMgmtTaskId, mgmtPlanId);
		}

		//**********************************************************************
		// We want to stay on the current row.
		//**********************************************************************
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return 2;
	}
	
	//---------------------------------------------------------------------------------------------------
	/**
	 * addDependenciesToNewTask.
	 * <p>
	 * @param current 
	 * @param currentTaskId
	 * @param newMgmtTaskId
	 * @param mgmtPlanId
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void addDependenciesToNewTask(MboRemote current, int currentTaskId, int newMgmtTaskId, int mgmtPlanId) throws MXException, RemoteException
	{
		final String METHOD = "addDependenciesToNewTask";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Records of tasks that depend on the current one; each has the current task as target.
		MboSetRemote	dependencySet = current.getMboSet(SCMBO.R_PMZHBSMPLT.SUCCESSORS.toString());
		// The count is taken before anything is added, and the new dependency is only added after
		// the loop, so it is never retargeted at the new task itself.
		int count = dependencySet.count();

		for(int i=0;i<count;i++)
		{
			MboRemote dependency = dependencySet.getMbo(i);
							
			// Switch outgoing dependencies to new management plan task
			dependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString(), newMgmtTaskId);
		}
		
		// Add the newly created dependency
		this.addNewTaskDependency(mgmtPlanId, dependencySet, newMgmtTaskId, currentTaskId);		

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	//---------------------------------------------------------------------------------------------------
    public int properties() throws MXException, RemoteException
    {
        final String METHOD = "properties";
        
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    	// Mappings are seeded only for a current row; with none, nothing is created, but
    	// newRowIndex is still reset.
    	MboRemote current = this.getMbo(this.currentRow);
    	
    	if (current != null)
    	{
	    	// Log information
	    	int newTaskId = current.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtTaskId:" + newTaskId);

	        // Input mappings
	        this.createDefaultInputMappings(current);
	        
	        // Output/Result mappings
	        this.createDefaultOutputMappings(current);
    	}

    	this.newRowIndex = -1;
    	
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    	
    	return 2;
    }
    
    //---------------------------------------------------------------------------------------------------
	/**
     * createDefaultInputMappings.
     * <p>
     * @param current 
     * @throws MXException
     * @throws RemoteException
     */
	private void createDefaultInputMappings(MboRemote current) throws MXException, RemoteException
    {
        // Defaults are created only while the relation is empty, so calling properties again after
        // mappings exist leaves them untouched; each default input mapping gets the CONSTANT
        // usage.
        final String METHOD = "createDefaultInputMappings";
        
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    	// Mappings
    	MboSetRemote mappings = current.getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());
    	
    	// Only create default mappings if there are no mappings yet
    	if(mappings.count() == 0)
    	{
	    	// Needed Parameters
	    	MboSetRemote neededParameters = current.getMboSet(SCMBO.R_PMZHBSMPLT.NEEDED_PARAMETERS.toString());

	    	// Create default mapping per needed parameter
	    	this.createDefaultMappings(mappings, neededParameters, ParameterUsage.CONSTANT.toString());
    	}

    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    //---------------------------------------------------------------------------------------------------
	/**
     * createDefaultOutputMappings.
     * <p>
     * @param current 
     * @throws MXException
     * @throws RemoteException
     */
	private void createDefaultOutputMappings(MboRemote current) throws MXException, RemoteException
    {
        final String METHOD = "createDefaultOutputMappings";
        
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    	// Output/Result Mappings
    	MboSetRemote output_mappings = current.getMboSet(SCMBO.R_PMZHBSMPLT.OUTPUT_MAPPINGS.toString());

    	// Only create default mappings if there are no mappings yet
    	if(output_mappings.count() == 0)
    	{
	    	// Output defaults come from the needed output parameters and carry the
	    	// TARGET_NODE_PROPERTY_NAME usage instead of the input side's CONSTANT.
	    	MboSetRemote neededOutputParameters = current.getMboSet(SCMBO.R_PMZHBSMPLT.NEEDED_OUTPUT_PARAMETERS.toString());

	    	// Create default output mapping per needed parameter
	    	this.createDefaultMappings(output_mappings, neededOutputParameters, OutputMappingUsage.TARGET_NODE_PROPERTY_NAME.toString());
    	}

    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    //---------------------------------------------------------------------------------------------------
	/**
     * createDefaultMappings.
     * <p>
     * @param mappings 
     * @param neededParameters 
     * @param usage 
     * @throws MXException
     * @throws RemoteException
     */
	private void createDefaultMappings(MboSetRemote mappings, MboSetRemote neededParameters, String usage) throws MXException, RemoteException
    {
        final String METHOD = "createDefaultMappings";
        
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// One mapping is added per needed parameter, so an empty set adds nothing and three
		// parameters add three rows, each with the given usage.
		int count = neededParameters.count();
	
		for(int i=0;i<count;i++)
		{
			MboRemote parameter = neededParameters.getMbo(i);
			
			// The parameter's id and name are both copied into the mapping's own columns, so the
			// mapping keeps the name as well as the id.
			int 	operationId 	= parameter.getInt(WASMBO.A_PMZHBWTNOPIF.PMZHBWTNOPIFID.toString());
			String 	operationName 	= parameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
			
			// Add new mapping
			MboRemote newMapping = mappings.add();
			newMapping.setValue(SCMBO.A_PMZHBSMTOM.PMZHBWTNOPIFID.toString(), operationId);
			newMapping.setValue(SCMBO.A_PMZHBSMTOM.PMZHBWTNOPIFNAME.toString(), operationName);
			newMapping.setValue(SCMBO.A_PMZHBSMTOM.USAGE.toString(),usage);
		}
		
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
   }

    //---------------------------------------------------------------------------------------------------
	/**
	 * <p>
	 * 
	 * @return int
	 * @see psdi.webclient.system.beans.DataBean#execute()
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	//---------------------------------------------------------------------------------------------------
	public int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The mandatory-field checks run first, so a missing executing name or operation name
		// throws before the sequence is rebuilt or anything is saved.
		MboRemote current = this.getMbo(this.currentRow);

		// Check for mandatory fields
		if (current != null)
		{
			this.checkMboAttributeForNullorEmpty(current, SCMBO.A_PMZHBSMPLT.TN_EXECUTING_NAME.toString());
			this.checkMboAttributeForNullorEmpty(current, SCMBO.A_PMZHBSMPLT.OPERATION_NAME.toString());
		}
				
		// Establish Sequence for Management Plan
		ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote)this.getMboSetRemote();
		// Sequencing runs before the saves, so the stored sequence numbers follow the current task
		// order.
		taskSet.establishMangementPlanTaskSequence();
		
		// The parent bean is saved before this table bean; refreshTable then redraws the rows from
		// the saved state.
		this.parent.save();
		this.save();
		this.refreshTable();
		
		if (current != null)
		{
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "MgmtTaskId:" + current.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString()));
			
			// Input parameter mappings of the current task are saved on their own after the main
			// saves, and only when at least one exists.
			MboSetRemote mappings = current.getMboSet(SCMBO.R_PMZHBSMPLT.PARAMETER_MAPPINGS.toString());
			
			// Save our newly created mappings if any
			if (mappings.count() > 0)
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Mappings count:" + mappings.count());
				mappings.save();
			}
			
			// Moves the table to the row kept in newRowIndex; properties sets it back to -1.
			if(this.newRowIndex != -1)
			{
				this.setCurrentRow(newRowIndex);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return 1;
	}
	
    //---------------------------------------------------------------------------------------------------
	/**
	 * Cancel
	 * <p>
	 * 
	 * @return int
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	//---------------------------------------------------------------------------------------------------
	public int cancelDialog() throws MXException, RemoteException
	{
		final String METHOD = "cancelDialog";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
	    // Resetting the bean's task set and redrawing the table is the whole cancel action; this
	    // method does no dependency or sequence work.
	    this.getMboSet().reset();
	    this.refreshTable();
	
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    
		return 1;
	}
	
	//---------------------------------------------------------------------------------------------------
	/**
	 * Check if attribute is null or empty.
	 * <p>
	 * @param current 
	 * @param attribute 
	 * @throws MXException
	 * @throws RemoteException
	 * @throws MXApplicationException 
	 */
	private void checkMboAttributeForNullorEmpty(MboRemote current, String attribute) throws MXException, RemoteException, MXApplicationException
	{
		// The value is checked as text. When StringUtil.isEmpty judges it empty, the error uses
		// the platform's system/null message, with the attribute's display title from its static
		// value info as the only parameter.
		String value = current.getString(attribute);
		
		if (StringUtil.isEmpty(value)) 
		{
			Object[] params = new String[] { current.getMboValueInfoStatic(attribute).getTitle()};
			
			throw new MXApplicationException("system", "null", params);
		}	
	}

	//---------------------------------------------------------------------------------------------------
	/**
	 * Delete a management plan task and reconnect its dependencies.
	 * <p>
	 * 
	 * @see psdi.webclient.system.beans.DataBeanImpl#delete(int)
	 * @param nRow
	 */
	//---------------------------------------------------------------------------------------------------
	public synchronized void delete(int nRow) throws MXException, RemoteException
	{
		final String METHOD = "delete";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Dependencies are rewired for the task at the bean's current row before any row is
		// removed, while super.delete receives nRow.
		MboRemote current = this.getMbo(this.currentRow);
		
        if (current != null)
        {
        	int currentTaskId = current.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
        	LogHelper.debugNote(LOGGER, CLASS, METHOD, "currentTaskId:" + currentTaskId);
        	
        	int currentSeqno = current.getInt(SCMBO.A_PMZHBSMPLT.SEQNO.toString());
        	LogHelper.debugNote(LOGGER, CLASS, METHOD, "currentSeqno:" + currentSeqno);
        	
        	int managementPlanId = current.getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLNID.toString());
        	LogHelper.debugNote(LOGGER, CLASS, METHOD, "managementPlanId:" + managementPlanId);

        	this.moveDependencies(current, managementPlanId);
        }
        
		// Re-sequencing runs before super.delete and only on a non-null, non-empty set.
		ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote)this.getMboSet();			

		if((taskSet != null) && (taskSet.count() > 0))
		{
			taskSet.establishMangementPlanTaskSequence();
		}

		super.delete(nRow);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
    //---------------------------------------------------------------------------------------------------
	/**
     * moveDependencies.
     * <p>
     * @param current 
     * @param managementPlanId 
     * @throws MXException
     * @throws RemoteException
     */
	private void moveDependencies(MboRemote current, int managementPlanId) throws MXException, RemoteException
    {
        final String METHOD = "moveDependencies";
        
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    	// Predecessors are gathered, and their records deleted, before any successor is
    	// reconnected.
    	ArrayList<Integer> predessorList = this.gatherAndDeletePredecessors(current);
    	
       	MboSetRemote successorSet = current.getMboSet(SCMBO.R_PMZHBSMPLT.SUCCESSORS.toString());

       	// The count is read once before the loop, so records added to successorSet inside it are
       	// not visited.
       	int count = successorSet.count();
        	
       	for(int i=0;i<count;i++)
       	{
       		MboRemote dependency = successorSet.getMbo(i);
        	
       		// In a successor record the source is the task that depends on the one being deleted.
       		int successorId = dependency.getInt(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_SOURCE.toString());

       		// Each successor gets one new dependency per predecessor, bypassing the deleted task.
       		// With predecessors A and C and successors B and D, the new links are B to A, B to C,
       		// D to A and D to C. With no predecessors, the successor links are only removed.
       		for(Integer predecessorId : predessorList)
       		{
       			// Add any outgoing dependencies to parent
       			this.addNewTaskDependency(managementPlanId, successorSet, successorId, predecessorId);
       		}
				
			// Remove successor
			dependency.delete();
       	}
        
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    //---------------------------------------------------------------------------------------------------
	/**
     * gatherAndDeletePredecessors.
     * <p>
     * @param current
     * @throws MXException
     * @throws RemoteException
     */
	private ArrayList<Integer> gatherAndDeletePredecessors(MboRemote current) throws MXException, RemoteException
    {
        final String METHOD = "gatherAndDeletePredecessors";
        
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	
		// DEPENDSON records have the current task as source and a predecessor as target.
		MboSetRemote dependencies = current.getMboSet(SCMBO.R_PMZHBSMPLT.DEPENDSON.toString());
		ArrayList<Integer> predessorList = new ArrayList<Integer>();

		int count = dependencies.count();
		
    	for(int i=0;i<count;i++)
    	{
    		MboRemote dependency = dependencies.getMbo(i);
			int predecessorId = dependency.getInt(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString());
			predessorList.add(predecessorId);					
			// Each record is marked for deletion once its target is recorded; the list keeps the
			// read order, including any repeated ids.
			dependency.delete();			
    	}

    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return predessorList;
	}
	
    //---------------------------------------------------------------------------------------------------
	/**
     * addNewTaskDependency.
     * <p>
     * @param managementPlanId
     * @param dependencySet
     * @param sourceTaskId
     * @param targetTaskId
     * @throws MXException
     * @throws RemoteException
     */
	private void addNewTaskDependency(int managementPlanId, MboSetRemote dependencySet, int sourceTaskId, Integer targetTaskId) throws MXException, RemoteException 
	{
		final String METHOD = "addNewDependency";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Add new dependency
		MboRemote newDependency = dependencySet.add();
		
		// The new record goes into whichever dependency set the caller passes, and its source
		// depends on its target. targetTaskId is unboxed, so it must not be null; callers pass an
		// int or an element of the predecessor list.
		newDependency.setValue(SCMBO.A_PMZHBSMPTD.MANAGEMENT_PLAN_ID.toString(), managementPlanId);
		newDependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_SOURCE.toString(), sourceTaskId);
		newDependency.setValue(SCMBO.A_PMZHBSMPTD.PMZHBSMPLTID_TARGET.toString(), targetTaskId.intValue());
				
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "New Dependency:" + sourceTaskId + " -> " + targetTaskId);
	}


    //---------------------------------------------------------------------------------------------------
	/**
	 * Re-establish the task sequence when the table structure changes.
	 * <p>
	 * @param speaker 
	 * 
	 * @see psdi.webclient.system.beans.DataBeanImpl#structureChangedEvent(psdi.webclient.system.beans.DataBean)
	 */
	//--------------------------------------------------------------------------------------------------------
	public synchronized void structureChangedEvent(DataBean speaker) 
	{
		try 
		{
			// Re-sequences on each structure change, skipping a null or empty set.
			ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote)this.getMboSet();
			
			if((taskSet != null) && (taskSet.count() > 0))
			{
				taskSet.establishMangementPlanTaskSequence();
			}
			
		} 
		catch (RemoteException e) 
		{
			// Errors are only printed before returning; the finally block still runs.
			e.printStackTrace();
			
			return;
		} 
		catch (MXException e) 
		{
			e.printStackTrace();
			
			return;
		}
		finally
		{
			// Runs after both the normal path and the early returns in the catch blocks, so the
			// superclass always handles the event.
			super.structureChangedEvent(speaker);			
		}
	}
	
    //---------------------------------------------------------------------------------------------------
	/**
	 * Table Row Change Event
	 * <p>
	 * @param speaker 
	 * 
	 * @see psdi.webclient.system.beans.DataBeanImpl#dataChangedEvent(psdi.webclient.system.beans.DataBean)
	 */
	//--------------------------------------------------------------------------------------------------------
	public synchronized void dataChangedEvent(DataBean speaker) 
	{
		try 
		{
			// Same re-sequencing as for structure changes, here on each data change of the table.
			ManagementPlanTaskMboSetRemote taskSet = (ManagementPlanTaskMboSetRemote)this.getMboSet();
			
			if((taskSet != null) && (taskSet.count() > 0))
			{
				taskSet.establishMangementPlanTaskSequence();				
			}
			
		} 
		catch (RemoteException e) 
		{
			// As with structure changes, errors are only printed, and the finally block still
			// passes the event to the superclass.
			e.printStackTrace();
			
			return;
		} 
		catch (MXException e) 
		{
			e.printStackTrace();
			
			return;
		}
		finally
		{
			super.dataChangedEvent(speaker);
		}
	}
}
