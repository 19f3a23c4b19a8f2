/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelleto.projek.acc;

public class Blur {
}
