// Stand-in for the host's outside server or library (JSONArtifact): written from the callers in the part folders.
package com.ibm.json.java;

public class JSONArtifact
{
}
