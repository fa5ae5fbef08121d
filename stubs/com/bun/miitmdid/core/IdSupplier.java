/*
 * Stand-in for the MSA device identifier SDK: what a supporting device gives.
 */
package com.bun.miitmdid.core;

public interface IdSupplier {
    String getOAID();
}
