// Stand-in for the host's outside server or library (Viewer): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.applet;

public class Viewer
{
}
