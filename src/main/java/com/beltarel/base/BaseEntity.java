/*
 * Subclasses implement setNone as the way to put an entity back to its empty values.
 */
package com.beltarel.base;

import java.io.Serializable;

/**
 * Base of the app's entities. They travel in Intents and Bundles as Serializable; each one says in
 * setNone what its empty state is.
 */
public abstract class BaseEntity implements Serializable {

	/**
	 * Fixed at 1, so serialized objects stay readable as long as the class shape stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public abstract void setNone();
}
