/*
 * Builds the machine code by choosing the Windows or Linux hardware reader, concatenating its CPU
 * and drive serials and returning their MD5.
 */
package org.telnotro.module.secure.hardware;

import org.telnotro.core.util.uMD5;
import org.telnotro.module.secure.hardware.os.IHadWare;
import org.telnotro.module.secure.hardware.os.hwLinux;
import org.telnotro.module.secure.hardware.os.hwWindow;

public class HardWare {

    public static String getMachineCode() {
        /*判断那个操作系统*/
        IHadWare ihw = null;
        if (OSinfo.isWindows()) {
            ihw = new hwWindow();
        } else if (OSinfo.isLinux()) {
            ihw = new hwLinux();
        }

        String cpuserial = ihw.getCPUSerial();
        String driverserial = ihw.getDriverSerial();
        System.out.println("cpu=" + cpuserial + " driverserial=" + driverserial);

        // Concatenation turns a null serial into the text "null", so hwLinux, which returns null
        // for both serials, yields the hash of "nullnull".
        String msg = cpuserial + driverserial;
        String mcode = uMD5.MD5(msg);

        return mcode;
    }

}
