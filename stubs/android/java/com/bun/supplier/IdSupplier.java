// Stand-in for the MSA device-id (mdid) SDK, which no registry serves: the ids of one answer; utils.MiitHelper
// reads only the OAID.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
