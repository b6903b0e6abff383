// Stand-in for the MSA device-id (mdid) SDK, which no registry serves: the answer to an id request.
package com.bun.supplier;

public interface IIdentifierListener {

    /** supplier is null when the device offers no ids. */
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
