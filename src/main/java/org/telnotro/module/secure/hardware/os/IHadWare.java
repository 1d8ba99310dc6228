/*
 * Per-OS hardware reader; HardWare calls only the CPU and drive serials.
 */
package org.telnotro.module.secure.hardware.os;

public interface IHadWare {

    public String getCPUSerial();

    public String getDriverSerial();

    public String getMacSerial();

}
