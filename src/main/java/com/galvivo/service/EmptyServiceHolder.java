/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvivo.service;

public class EmptyServiceHolder {
}
