// Stand-in for the host's outside server or library (GanttModelChanges): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model;

public class GanttModelChanges
{
}
