package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), the base of the kits passed to Fabric.with.
 */
public abstract class Kit {
}
