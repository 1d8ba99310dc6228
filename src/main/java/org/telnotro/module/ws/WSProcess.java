/*
 * Handles an incoming wdk message by looking up the service class named by its route method and
 * running it. A workflow service runs inside JBPMUtil.execute, and its output is read from the
 * resulting context. After that, doTransAfter runs the transaction handlers collected in the
 * current WDKContext on a fresh connection. A plain service is called directly. Any other class
 * returns the input unchanged.
 */
package org.telnotro.module.ws;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.jbpm.api.cmd.Environment;
import org.w3c.dom.Node;
import org.telnotro.WDK;
import org.telnotro.core.base.BaseWS;
import org.telnotro.core.base.BaseWorkFlowWS;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.bean.WDKTransationHandler;
import org.telnotro.core.util.uXmlParse;
import org.telnotro.module.wf.engine.JBPMUtil;
import org.telnotro.module.wf.engine.core.bean.WFContainer;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class WSProcess {

    /**
     * One logger is shared by all instances and used only by doTransAfter.
     */
    public static WDKLogger logger  = new WDKLogger(WSProcess.class.getName());

    /**
     * @param instr
     * @return 这个方法是包含在接收到报文后的处理了，就是通过有了wsdl去解析里面的信息
     */
    public String process(String instr) {
        String outstr = instr;
        try {
            Node root = uXmlParse.loadxmlString(instr);
            Node node_route = uXmlParse.findNode(root, "/wdk/route");
            String method = uXmlParse.findAttributeValue(node_route, "method");
            String classname = WDK.getPropWS(method);
            Class<?> c = Class.forName(classname);
            // For workflow services this instance only serves the type test; the container creates
            // a second instance to invoke.
            Object bws = c.newInstance();
            if (bws instanceof BaseWorkFlowWS) {
                HashMap<String,Object> params = new HashMap<String,Object>();
                // The raw message travels to the container under the key wsprocess, which execute
                // reads back from the context.
                params.put("wsprocess", instr);

                Object oRes =JBPMUtil.execute (
                        new WFContainer(c, "process",null,null,params) {
                            private static final long serialVersionUID = 1345354353L;
                            @Override
                            public void execute(Class<?> c, String method, WDKContext ctx)
                                    throws Exception {
                                String instr = (String) ctx.get("wsprocess");
                                Environment environment = ctx.getEnvironment();
                                ConnectBean conb = ctx.getConnectBean();
                                // The target must declare a public process method with exactly
                                // these three parameter types, or getMethod throws.
                                Method m = c.getMethod(method,Environment.class,ConnectBean.class,String.class);
                                m.setAccessible(true);
                                String returnStr = "";
                                try {
                                    returnStr = (String) m.invoke(c.newInstance(),
                                            environment,conb,instr);
                                    ctx.setPrintOut(returnStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw e;
                                }


                            }

                });
                // A non-context result falls back to its toString, and null becomes an empty
                // string.
                String out = oRes == null ? "" : oRes.toString();
                if(oRes instanceof WDKContext){
                    out = ((WDKContext)oRes).getPrintOut();
                }

                outstr = out;

                // Runs only after the workflow call returns without an exception, and only for
                // workflow services.
                doTransAfter();
            } else if (bws instanceof BaseWS) {
                outstr = ((BaseWS) bws).process(instr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The caller (the SOAP channel) reports the failure instead of an answer.
            throw new RuntimeException(e);
        }
        return outstr;
    }
    /* 用于WSProcess的事务处理 */
    private void doTransAfter(){
        try {
            WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
            WDKContext context = wdkEnv.getWDKContext();
            if (context == null) {
                return;
            }
            // The outcome of the workflow is read before the new connection is made and is handed
            // unchanged to every handler.
            boolean isSuccess = context.isSuccess();
            List<WDKTransationHandler> list = context.getTransHandlers();
            if(list == null || list.size()==0){
                return;
            }
            logger.debug("==============开始创建新的连接=============");
            ConnectBean conb = ConnectBean.getConnectBean();
            logger.debug("==============成功创建新的连接=============");
            context.setConnectBean(conb);
            wdkEnv.setWDKContext(context);
            logger.debug("==============向WDKContex设置连接完毕=============");
            boolean isOK = true;
            try{
                conb.beginTransation();
                logger.debug("==============开启事务成功=============");
                // Handlers run in list order on one transaction. The first exception ends the
                // loop, and any changes made by earlier handlers are rolled back with it.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).transAfter(conb, isSuccess);
                }
            }catch(Exception e) {
                isOK = false;
                logger.errorWithNoException("【WDK】-【FRAME】："
                        + "流程引擎事务结束后业务处理失败，错误原因：" + e.getMessage());
            }finally {
                if (conb != null) {
                    if (isOK) {
                        conb.commitTransation();
                        logger.debug("==============提交事务成功=============");
                    } else {
                        conb.rollbackTransation();
                        logger.debug("==============回滚事务成功=============");
                    }
                }
            }
        } catch (Exception e) {
            logger.errorWithNoException("【WDK】-【WSProcess】："
                    + "流程引擎事务结束后业务处理失败，错误原因：" + e.getMessage());
        }
    }
}
