/*
 * Describes one management task without using Mbos. It holds a sequence number, the target and
 * executing node scopes and names, the operation, a guard condition, and three growing lists of
 * dependency targets, parameter mappings and output mappings. Callers pick one of three
 * constructors and then attach related descriptions through addDependencyTarget and the two add
 * overloads. The getters hand out the live lists, so later additions also show in any collection
 * that was already returned. Dependency targets are other TaskDescription instances, so linked
 * descriptions form a graph that can be walked from any task.
 */
package com.ibm.ism.pmzhb.sc.fc;

import com.ibm.ism.util.LogHelper;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This is a light weight class holding information about a ManagementTask.
 * It is used for building representations of operations of a topology in cases 
 * where therefore Mbos cannot be used because they are related directly or indirectly
 * to a topology.
 * 
 *
 */
public class TaskDescription {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = TaskDescription.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Stored as given; nothing here checks ordering or uniqueness.
	 */
	private int seqNo;
	
	private TaskScopeDomain targetNodeScope;
	
	private String targetTopologyNodeName;
	
	private TaskScopeDomain executingNodeScope;
	private String executingTopologyNodeName;
	
	private String operationNum;
	private String operationOwner;
	private String operationName;
	
	private String guardCondition;

	private Collection<TaskDescription> dependencyTargets;
	private Collection<ParameterMappingDescription> parameterMappings;
	
	private Collection<OutputMappingDescription> outputMappings;

	/**
	 * This constructor records the operation by name only, so getOperationNum and
	 * getOperationOwner return null for objects built with it.
	 */
	public TaskDescription(int seqNo, TaskScopeDomain scope, String targetTopologyNodeName,
			String executingTopologyNodeName, String operationName, 
			String guardCondition) {
		super();
		final String METHOD = "TaskDescription";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.seqNo = seqNo;
		this.targetNodeScope = scope;
		this.executingNodeScope = null; // in this case identical to targetNodeScope
		this.targetTopologyNodeName = targetTopologyNodeName;
		this.executingTopologyNodeName = executingTopologyNodeName;
		this.operationName = operationName;
		
		this.dependencyTargets = new LinkedList<TaskDescription>();
		this.parameterMappings = new LinkedList<ParameterMappingDescription>();
		this.outputMappings = new LinkedList<OutputMappingDescription>();
		this.guardCondition = guardCondition;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * 
	 * @param seqNo
	 * @param scope
	 * @param targetTopologyNodeName
	 * @param executingTopologyNodeName
	 * @param operationNum sanpsnotation identifiying the task's operation
	 * @param operationOwner sanpsnotation identifiying the task's operation's owner
	 * @param guardCondition
	 */
	public TaskDescription(int seqNo, TaskScopeDomain scope,
			String targetTopologyNodeName,
			String executingTopologyNodeName, String operationNum,
			String operationOwner, String guardCondition) {
		// Unlike the first constructor, this one fills operationNum and operationOwner and leaves
		// operationName null. As with the first constructor, getExecutingNodeScope returns null
		// for objects built here.
		super();
		final String METHOD = "TaskDescription";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.seqNo = seqNo;
		this.targetNodeScope = scope;
		this.executingNodeScope = null; // in this case identical to targetNodeScope
		this.targetTopologyNodeName = targetTopologyNodeName;
		this.executingTopologyNodeName = executingTopologyNodeName;
		this.operationNum = operationNum;
		this.operationOwner = operationOwner;
		
		this.dependencyTargets = new LinkedList<TaskDescription>();
		this.parameterMappings = new LinkedList<ParameterMappingDescription>();
		this.outputMappings = new LinkedList<OutputMappingDescription>();
		this.guardCondition = guardCondition;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * This is the only constructor that takes an executing scope separately, so only objects built
	 * here can return a non-null value from getExecutingNodeScope. operationName stays null here
	 * as well.
	 */
	public TaskDescription(int seqNo, TaskScopeDomain targetNodeScope,
			String targetTopologyNodeName,
			TaskScopeDomain executingNodeScope,
			String executingTopologyNodeName, String operationNum,
			String operationOwner, String guardCondition) {
		super();
		final String METHOD = "TaskDescription";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.seqNo = seqNo;
			
		this.targetNodeScope = targetNodeScope;
		this.targetTopologyNodeName = targetTopologyNodeName;
		this.executingNodeScope = executingNodeScope;
		this.executingTopologyNodeName = executingTopologyNodeName;
		
		this.operationNum = operationNum;
		this.operationOwner = operationOwner;
		
		// Each instance gets its own fresh lists, so no two descriptions share dependency or
		// mapping storage, and each list keeps insertion order.
		this.dependencyTargets = new LinkedList<TaskDescription>();
		this.parameterMappings = new LinkedList<ParameterMappingDescription>();
		this.outputMappings = new LinkedList<OutputMappingDescription>();
		this.guardCondition = guardCondition;
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	public String getOperationName() {
		return operationName;
	}

	public TaskScopeDomain getTargetNodeScope() {
		return targetNodeScope;
	}

	public TaskScopeDomain getExecutingNodeScope() {
		// Returns null for objects built by either of the first two constructors; callers then
		// fall back on the target scope.
		return executingNodeScope;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public String getTargetTopologyNodeName() {
		return targetTopologyNodeName;
	}
	
	public String getExecutingTopologyNodeName() {
		return executingTopologyNodeName;
	}
	
	/**
	 * Appends without any checks, so duplicates, null or this task itself are accepted as
	 * dependency targets.
	 */
	public void addDependencyTarget(TaskDescription dependencyTarget) {
		this.dependencyTargets.add(dependencyTarget);
	}
	
	public Collection<TaskDescription> getDepedencyTargets() {
		// Returns the internal list rather than a copy, so changes made through the result change
		// this description.
		return this.dependencyTargets;
	}

	/**
	 * Overloaded with the output-mapping add and chosen by the argument's static type; a bare null
	 * argument does not compile because it matches both overloads.
	 */
	public void add(ParameterMappingDescription mappingDescription) {
		this.parameterMappings.add(mappingDescription);
		
	}

	/**
	 * Returns the live list, in the order the mappings were added.
	 */
	public Collection<ParameterMappingDescription> getParameterMappings() {
		return this.parameterMappings;
	}

	public void add(OutputMappingDescription outputMappingDescription) {
		this.outputMappings.add(outputMappingDescription);		
	}

	public Collection<OutputMappingDescription> getOutputMappings() {
		return this.outputMappings;
	}

	/**
	 * May be null; nothing here parses or checks the condition.
	 */
	public String getGuardCondition() {
		return guardCondition;
	}

	public String getOperationNum() {
		return operationNum;
	}

	public String getOperationOwner() {
		return operationOwner;
	}

	
}
