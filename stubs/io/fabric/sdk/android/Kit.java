package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit base class (Fabric is not served): one SDK started by Fabric.with.
 */
public abstract class Kit {
}
