/*
 * Stand-in for the outside class com.fp.FileSource that the player uses: it opens a file of this
 * program's paths ("file:/" + path is its URL) through FileConnection.
 */
package com.fp;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public class FileSource {
	private final String path;

	public FileSource(String path) {
		this.path = path;
	}

	public InputStream openInputStream() throws IOException {
		return Connector.openInputStream("file:/" + path);
	}
}
