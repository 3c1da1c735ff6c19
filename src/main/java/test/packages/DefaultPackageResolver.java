package test.packages;

import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.io.File;

/**
 * The tests' package resolver: the content installer's, with no server and the working folder for
 * object structures and output.
 */
public class DefaultPackageResolver extends com.ibm.ism.contentinstaller.packages.DefaultPackageResolver {

	public DefaultPackageResolver(IProgressMonitor monitor) {
		super(null, monitor, new File("."), new File("."));
	}
}
