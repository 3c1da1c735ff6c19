// Stand-in for the host's outside server or library (Poolable): written from the callers in the program.
package com.ibm.dltj.nondeterm;

public interface Poolable
{
}
