/*
 * Stand-in for the MSA device identifier SDK: the answer of the identifier service.
 */
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
