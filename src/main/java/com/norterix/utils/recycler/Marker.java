/*
 * Declares an empty interface, so implementing it adds no methods or behavior.
 */
package com.norterix.utils.recycler;

public interface Marker {

}
