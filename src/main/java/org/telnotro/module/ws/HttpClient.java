package org.telnotro.module.ws;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClient {

	public static void main(String[] args) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:chan=\"http://channel.telnotro.org\">");
		sb.append("  <soapenv:Header />");
		sb.append("  <soapenv:Body>");
		sb.append("     <chan:process>");
		sb.append("        <chan:instr>");
        
		// The wdk message sits in CDATA so its tags travel as the text of chan:instr and are not
		// parsed as part of the SOAP body.
		sb.append("\t\t\t\t<![CDATA[");
		sb.append("\t        \t\t<wdk><route method=\"ws.todo.add\" appcode=\"发起方的应用标识\" verifycode=\"发起方验证密码串\"/>"+
                        	"\t<data label=\"服务报文\">" +
                    		"\t\t<appcode label=\"必填，来源应用系统标识\">oa</appcode>" +
                    		"\t\t<todoid label=\"必填，待办在来源系统中的待办ID\">todo1001</todoid>" +
                    		"\t\t<todotype label=\"允许为空，待办类型\">01</todotype>" +
                    		"\t\t<flowname label=\"允许为空，流程名称\">flowname11</flowname>" +
                    		"\t\t<flowtype label=\"允许为空，流程类型\">flowtype22</flowtype>" +
                    		"\t\t<nodename label=\"允许为空，当前环节名称\">nodename22</nodename>" +
                    		"\t\t<title label=\"必填，待办任务标题\">title3333</title>" +
                    		"\t\t<tasksummary label=\"允许为空，任务摘要\">tasksummary111</tasksummary>" +
                    		"\t\t<userid label=\"必填，处理人ID\">userid222</userid>" +
                    		"\t\t<tasktime label=\"必填，任务送达时间\">tasktime223213</tasktime>" +
                    		"\t\t<preusername label=\"允许为空，上一环节任务处理人名称\">preusername213123</preusername>" +
                    		"\t\t<relativepath label=\"必填，待办办理界面相对路径\">relativepath21321</relativepath>" +
                    		"\t\t<expirestime label=\"允许为空，待办任务逾期时间\">expirestime213</expirestime>" +
                    		"\t\t<warningtime label=\"允许为空，待办任务预警时间\">warningtime213213</warningtime>" +
                    		"\t\t<emergency label=\"允许为空，紧急程度\">emergency22</emergency>" +
                    		"\t\t<remark\tlabel=\"允许为空，备注\">remark2131</remark>" +
                    		"\t\t<extraparam label=\"允许为空，自定义参数\">extraparam213</extraparam>" +
                    		"\t</data></wdk>");
		sb.append("\t\t\t\t]]>");
		sb.append("\t\t\t</chan:instr>");
		sb.append("      </chan:process>");
		sb.append("   </soapenv:Body>"); 
		sb.append("</soapenv:Envelope>");		
		String endpoint = "http://localhost:8080/tieg/services/WSChannel?wsdl";
		
		HttpClient hc = new HttpClient(sb.toString(), endpoint);		
		String res = hc.send();

		System.out.println("返回结果："+res);
	}
	
	private String soapRequestData;
	private String endpoint;
	
	/**
	 * Only stores the two strings; nothing is checked or contacted until send.
	 */
	public HttpClient(String soapRequestData, String endpoint){
		this.soapRequestData = soapRequestData;
		this.endpoint = endpoint;
	}
	
	/**
	 * Returns the decoded response body, or an empty string if building the entity or the exchange
	 * throws, since every caught exception is only printed.
	 */
	@SuppressWarnings("deprecation")
	public String send(){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String res = "";
		HttpPost httppost = new HttpPost(endpoint);		
		try {
			HttpEntity re = new StringEntity(soapRequestData,"UTF-8"); 
			httppost.setHeader("Content-Type", "text/xml;charset=UTF-8");
			// The SOAP 1.1 SOAPAction header is sent present but empty.
			httppost.setHeader("SOAPAction", "");
			httppost.setEntity(re);
			HttpResponse response = httpClient.execute(httppost);
			
			// Echoes the request body to standard output; a StringEntity can be read again, so
			// this works after execute.
			System.out.println(EntityUtils.toString(httppost.getEntity()));
			
			res = EntityUtils.toString(response.getEntity());
			// Turns entities such as &lt; back into characters, so XML that the service returns
			// escaped inside its answer reads as markup.
			res = StringEscapeUtils.unescapeHtml(res);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			// Runs on success and failure alike, releasing the connections of the client created
			// for this call.
			httpClient.getConnectionManager().shutdown(); 
		}
		
		return res;
	}
}
