/*
 * Holds one file to upload: its form field name, file name, content type, and either a stream
 * opened on the file or a byte array. The stream is opened in the constructor and read once, so a
 * FilePart is sent only once.
 */
package com.beltarel.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class FilePart {
	private String fileName;
	private String fieldName;
	private File file;
	private byte[] data;
	private InputStream stream;
	private String contentType = "application/octet-stream";

	public FilePart(String fileName, File file, String fieldName,
			String contentType) {
		this.fileName = fileName;
		this.fieldName = fieldName;
		this.file = file;
		// If the file can't be opened, only a trace is printed and stream stays null.
		try {
			this.stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null contentType keeps the octet-stream default.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public File getFile() {
		return this.file;
	}

	public InputStream getStream() {
		return this.stream;
	}

	public byte[] getData() {
		return this.data;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public String getContentType() {
		return this.contentType;
	}
}
