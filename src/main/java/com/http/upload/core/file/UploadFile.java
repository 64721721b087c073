package com.http.upload.core.file;

import java.io.File;

/**
 * A file sent as a part of an upload.
 */
public class UploadFile extends File {
	public UploadFile(String path) {
		super(path);
	}
}
