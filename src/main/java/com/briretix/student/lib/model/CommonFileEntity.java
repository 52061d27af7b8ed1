package com.briretix.student.lib.model;

import java.io.File;
import java.io.Serializable;

/**
 * A file of the user's collection; its id is its name there.
 */
public class CommonFileEntity implements Serializable {
	private final String name;
	private final String path;

	public CommonFileEntity(File file) {
		name = file.getName();
		path = file.getPath();
	}

	public String getMyId() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
