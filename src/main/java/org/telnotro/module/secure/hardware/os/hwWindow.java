package org.telnotro.module.secure.hardware.os;

/**
 * Implements IHadWare with the CPU, drive and MAC serial getters each returning null.
 */
public class hwWindow implements IHadWare {

    public String getCPUSerial() {
        return null;
    }

    public String getDriverSerial() {
        return null;
    }

    public String getMacSerial() {
        return null;
    }

}
