// Stand-in for the host's outside server or library (GISable): written from the callers in the part folders.
package com.ibm.tivoli.maximo.map.interfaces;

public interface GISable
{
}
