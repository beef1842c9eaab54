/*
 * Empty marker interface with no members and no behaviour.
 */
package com.beltarel.base;

public interface Marker {
}
