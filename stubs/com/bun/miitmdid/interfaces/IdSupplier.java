// Stand-in for the MSA identifier SDK's id supplier.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
