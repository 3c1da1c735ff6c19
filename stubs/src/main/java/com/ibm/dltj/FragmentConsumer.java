// Stand-in for the host's outside server or library (FragmentConsumer): written from the callers in the program.
package com.ibm.dltj;

public interface FragmentConsumer
{
    void createFragment(int begin, int end, int wclass, int position);
}
