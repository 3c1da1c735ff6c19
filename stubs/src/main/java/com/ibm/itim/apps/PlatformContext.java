// Stand-in for the host's outside server or library (PlatformContext): written from the callers in the program.
package com.ibm.itim.apps;

public class PlatformContext
{
}
