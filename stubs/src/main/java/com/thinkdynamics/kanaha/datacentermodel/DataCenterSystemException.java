// Stand-in for the host's provisioning server (DataCenterSystemException): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel;

public class DataCenterSystemException extends java.lang.RuntimeException
{
}
