/*
 * Declares an empty class with no fields or methods.
 */
package com.quadetec.rdvmedecinmulti.utils;

public class CustomHandler {
}
