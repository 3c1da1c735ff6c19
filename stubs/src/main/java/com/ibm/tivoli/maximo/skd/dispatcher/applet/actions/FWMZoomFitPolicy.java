// Stand-in for the host's outside server or library (FWMZoomFitPolicy): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

public class FWMZoomFitPolicy
{
}
