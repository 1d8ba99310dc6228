/*
 * Builds and holds the wdk text format: a root wdk element with a route element carrying method,
 * appcode and verifycode, followed by the payload. WSProcess and WSClient read the method
 * attribute from /wdk/route. When appcode and verifycode are not given, they come from the local
 * WS settings in the public properties.
 */
package org.telnotro.module.ws;

import org.telnotro.WDK;
import org.telnotro.WDKConstant;

public class WSProtocol {
    private String method;
    private String appcode;
    private String verifycode;
    private String instr;
    
    public WSProtocol(String method, String instr, String appcode, String verifycode){
        this.method=method;
        this.appcode=appcode;
        this.verifycode=verifycode;
        this.instr=instr;
    }
    /**
     * The credentials are read from properties when the object is built; later property changes do
     * not affect it.
     */
    public WSProtocol(String method, String instr){
        this.method=method;
        this.appcode=WDK.getPropPUB(WDKConstant.PROP_local_ws_appcode);
        this.verifycode=WDK.getPropPUB(WDKConstant.PROP_local_ws_verifycode);
        this.instr=instr;
    }
    @Override
    public String toString(){
        return WSProtocol.getWSProtocol(this.method, this.instr,this.appcode, this.verifycode);
    }
    /**
     * Values are joined verbatim with no escaping, so they must already be valid XML text. For
     * example ("a.b", "<data/>", "x", "y") yields <wdk>, a tab, <route method="a.b" appcode="x"
     * verifycode="y"/>, then <data/></wdk>.
     */
    public static String getWSProtocol(String method, String instr, String appcode, String verifycode){
        StringBuffer sb=new StringBuffer();
        sb.append("<wdk>");
        sb.append("\t<route method=\""+method+"\" appcode=\""+appcode+"\" verifycode=\""+verifycode+"\"/>");
        sb.append(instr);
        sb.append("</wdk>");
        return sb.toString();
    }
    public static String getWSProtocol(String method, String instr){

        String appcode=WDK.getPropPUB(WDKConstant.PROP_local_ws_appcode);
        String verifycode=WDK.getPropPUB(WDKConstant.PROP_local_ws_verifycode);
        return WSProtocol.getWSProtocol(method,instr,appcode,verifycode);
    }
    /**
     * The route argument is inserted as ready-made markup, not as a method name, so the caller
     * supplies the whole route element.
     */
    public static String getOutstr(String route, String outstr){
        StringBuffer sb=new StringBuffer();
        sb.append("<wdk>");
        sb.append(route);
        sb.append(outstr);
        sb.append("</wdk>");
        return sb.toString();
    }
    
    public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public String getAppcode() {
        return appcode;
    }
    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }
    public String getVerifycode() {
        return verifycode;
    }
    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
    public String getInstr() {
        return instr;
    }
    public void setInstr(String instr) {
        this.instr = instr;
    }
}
