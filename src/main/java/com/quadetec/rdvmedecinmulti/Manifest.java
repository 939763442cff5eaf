/*
 * Constant holding this package's C2D_MESSAGE permission name string.
 */
package com.quadetec.rdvmedecinmulti;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quadetec.rdvmedecinmulti.permission.C2D_MESSAGE";
    }
}
