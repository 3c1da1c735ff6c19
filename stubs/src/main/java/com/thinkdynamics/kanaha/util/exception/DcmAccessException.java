// Stand-in for the host's provisioning server (DcmAccessException): written from the callers in the program.
package com.thinkdynamics.kanaha.util.exception;

public class DcmAccessException extends java.lang.RuntimeException
{
}
