// Stand-in for the host's outside server or library (MXGanttModel): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model;

public class MXGanttModel extends ilog.views.gantt.model.IlvDefaultGanttModel
{
}
