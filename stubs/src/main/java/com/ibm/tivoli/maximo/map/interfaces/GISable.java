// Stand-in for the host's outside server or library (GISable): written from the callers in the program.
package com.ibm.tivoli.maximo.map.interfaces;

public interface GISable
{
}
