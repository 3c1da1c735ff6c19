/*
 * Represents a package entry read from a plain file or from an entry inside a zip or jar archive,
 * addressed by a URI whose path names the file and whose fragment names the entry. setPathURI
 * picks the archive kind from the path's extension, and both getInputStream and the error check
 * branch on that choice. The check runs only while no error is flagged, and each failing branch
 * sets the flag and adds one message.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.util.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileTag extends BaseTag {
	
	private String nonAbsolutePath = null;
	private URI pathURI = null;
	private boolean isZip = false;
	private boolean isJar = false;

	public FileTag(BaseTag parent, String name) {
		super(parent, name);
	}

	@Override
	public int getType() {
		return ITag.TYPE_FILE;
	}
	
	public String getNonAbsolutePath() {
		return nonAbsolutePath;
	}
	
	public void setNonAbsolutePath(String path) {
		nonAbsolutePath = path;
	}
	
	public URI getPathURI() {
		return pathURI;
	}
	
	public void setPathURI(URI uri) {
		// The test is case-sensitive: a path ending in .zip selects the zip branch, one ending in
		// .jar selects the jar branch, and anything else is read as a plain file.
		if(uri.getPath().endsWith(".zip")) {
			isZip = true;
		} else if (uri.getPath().endsWith(".jar")) {
			isJar = true;
		}
		pathURI = uri;
	}
	
	/**
	 * The caller must close the returned buffered stream, which for archive entries also closes
	 * the archive opened here.
	 */
	public InputStream getInputStream() throws Exception {
		InputStream is = null;
		
		// The ZipFile or JarFile stays open while the returned stream is read, and closes with it.
		if(isZip) {
			ZipFile zf = new ZipFile(new File(pathURI.getPath()));
			ZipEntry ze = zf.getEntry(pathURI.getFragment());
			
			is = closingArchive(zf.getInputStream(ze), zf);
		} else if (isJar) {
			JarFile jf = new JarFile(new File(pathURI.getPath()));
			JarEntry je = jf.getJarEntry(pathURI.getFragment());
			
			is = closingArchive(jf.getInputStream(je), jf);
		} else {
			is = new FileInputStream(new File(pathURI.getPath()));
		}
		
		return new BufferedInputStream(is);
	}
	
	/**
	 * Closing the wrapper closes the entry stream first and then, even if that throws, the
	 * archive.
	 */
	private static InputStream closingArchive(final InputStream in, final ZipFile archive) {
		return new FilterInputStream(in) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					archive.close();
				}
			}
		};
	}
	
	public boolean getHasError() {
		boolean rc = super.getHasError();
		
		if(!rc && pathURI != null) {
			String path = pathURI.getPath();
			
			// A URI without a path, such as an opaque one, is left unchecked and reported as
			// error-free.
			if(path == null) {
				return rc;
			}
			
			if(isZip) {
				rc = validateZip();
			} else if (isJar) {
				rc = validateJar();
			} else {
				rc = validateFile();
			}
		}
		
		return rc;
	}

	private boolean validateZip() {
		boolean rc = false;
		
		try {
			ZipFile zf = new ZipFile(new File(pathURI.getPath()));
			ZipEntry ze = zf.getEntry(pathURI.getFragment());
			// Only the presence of the entry is tested, not its contents.
			zf.close();
			
			if(ze == null) {
				rc = true;
				setHasError(rc);
				addMessage(Message.newError("Message.Invalid_Filepath", new Object[] {pathURI.getFragment()}));
			}
		} catch (Exception e) {
			rc = true;
			setHasError(rc);
			addMessage(Message.newError("Message.Invalid_Filepath", new Object[] {pathURI.getFragment()}));
		}
		
		return rc;
	}
	
	private boolean validateJar() {
		boolean rc = false;
		
		try {
			JarFile jf = new JarFile(new File(pathURI.getPath()));
			JarEntry je = jf.getJarEntry(pathURI.getFragment());
			jf.close();
			
			if(je == null) {
				rc = true;
				setHasError(rc);
				addMessage(Message.newError("Message.Invalid_Filepath", new Object[] {pathURI.getFragment()}));
			}
		} catch (Exception e) {
			rc = true;
			setHasError(rc);
			addMessage(Message.newError("Message.Invalid_Filepath", new Object[] {pathURI.getFragment()}));
		}
		
		return rc;
	}
	
	private boolean validateFile() {
		boolean rc = false;
		
		File f = new File(pathURI.getPath());
		if(!f.exists()) {
			rc = true;
			setHasError(rc);
			addMessage(Message.newError("Message.Invalid_Filepath", new Object[] {f.getName()}));
		}
		
		return rc;
	}
}
