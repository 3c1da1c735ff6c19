// Stand-in for the host's outside server or library (TimeWindowConstants): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public interface TimeWindowConstants
{
}
