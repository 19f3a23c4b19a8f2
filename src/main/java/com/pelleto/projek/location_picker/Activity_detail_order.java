/*
 * An empty public class with no fields, methods or behavior.
 */
package com.pelleto.projek.location_picker;

public class Activity_detail_order  {
}
