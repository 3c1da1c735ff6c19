// Stand-in for the host's provisioning server (DataCenterException): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

public class DataCenterException extends java.lang.RuntimeException
{
}
