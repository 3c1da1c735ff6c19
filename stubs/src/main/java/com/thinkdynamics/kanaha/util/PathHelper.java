// Stand-in for the host's provisioning server (PathHelper): written from the callers in the program.
package com.thinkdynamics.kanaha.util;

public class PathHelper
{

    public static java.lang.String addEndSlash(java.lang.String path)
    {
        return null;
    }
}
