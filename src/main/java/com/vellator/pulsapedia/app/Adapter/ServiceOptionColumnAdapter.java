/*
 * Declares an empty class with no fields or methods, so it holds no state and binds no data.
 */
package com.vellator.pulsapedia.app.Adapter;

public class ServiceOptionColumnAdapter {
}
