// Stand-in for LiteOrm, written for this project (not the maker's code).
// Names the SQLite table a class is stored in by DataBase; without it the simple class name is used.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {
	String value();
}
