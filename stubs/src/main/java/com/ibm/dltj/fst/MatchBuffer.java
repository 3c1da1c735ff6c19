// Stand-in for the host's outside server or library (MatchBuffer): written from the callers in the program.
package com.ibm.dltj.fst;

public class MatchBuffer
{
}
