/*
 * Sends a wdk XML message either to a remote web service through an Axis dynamic call or to a
 * service class in the same process. Both paths use the message field. The local path takes the
 * route method from the message itself, not from the method field.
 */
package org.telnotro.module.ws;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.w3c.dom.Node;
import org.telnotro.WDK;
import org.telnotro.core.base.BaseWS;
import org.telnotro.core.base.BaseWorkFlowWS;
import org.telnotro.core.util.uXmlParse;

/**
 * 这个类是用来完成请求webservice远程调用的
 */
public class WSClient {
    public String endpoint; // 这个是地址

    @SuppressWarnings("unused")
    public String namespace;//命名空间

    public String method; // 这个是方法
    public String message;

    public WSClient(String endpoint, String namespace,
                    String method,
                    String message) {
        this.endpoint = endpoint;
        this.namespace = namespace;
        this.method = method;
        this.message = message;
    }

    /**
     * 调用远程webservice，参数为message（xml格式）
     * @return 调用结果
     */
    public String send() throws Exception {
        String res = "";
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new java.net.URL(endpoint));
            call.setOperation(method);
            call.setOperationName(new javax.xml.namespace.QName(endpoint, method));
            call.addParameter("instr", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(XMLType.XSD_STRING);
            res = (String) call.invoke(new Object[]{message});
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return res;
    }
    /**
     * Resolves the route's method attribute to a class name through the WS properties and runs its
     * process method in this JVM. Workflow services, and classes that are neither kind, leave the
     * result as an empty string.
     */
    public String localsend() throws Exception {
        String res = "";
        Node root = uXmlParse.loadxmlString(message);
        Node node_route = uXmlParse.findNode(root, "/wdk/route");
        String method = uXmlParse.findAttributeValue(node_route, "method");
        String classname = WDK.getPropWS(method);
        Class<?> c = Class.forName(classname);
        Object bws = c.newInstance();
         if (bws instanceof BaseWorkFlowWS) {
            // workflow services are not processed locally
        } else if (bws instanceof BaseWS) {
            res = ((BaseWS) bws).process(message);
        }
        return res;
    }
}
