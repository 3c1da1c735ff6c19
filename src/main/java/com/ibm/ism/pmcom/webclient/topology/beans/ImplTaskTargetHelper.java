package com.ibm.ism.pmcom.webclient.topology.beans;

import java.io.Serializable;
import java.util.List;

/**
 * An implementation task as the topology applet receives it: its work order number, description
 * and task id, with the CIs it targets and the CIs those targets impact.
 */
public class ImplTaskTargetHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskWonum;
	private String description;
	private String taskID;
	private List<TargetHelper> taskTargetsList;
	private List<TargetHelper> taskTargetsImpactedList;

	public void setTaskWonum(String taskWonum) {
		this.taskWonum = taskWonum;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setTaskTargetsList(List<TargetHelper> taskTargetsList) {
		this.taskTargetsList = taskTargetsList;
	}

	public void setTaskTargetsImpactedList(List<TargetHelper> taskTargetsImpactedList) {
		this.taskTargetsImpactedList = taskTargetsImpactedList;
	}
}
