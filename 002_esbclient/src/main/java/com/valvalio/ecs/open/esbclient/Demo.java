package com.valvalio.ecs.open.esbclient;

import com.valvalio.ecs.open.esbclient.bean.EcAopResult;
import com.valvalio.ecs.open.esbclient.bean.SysParamBean;
import com.valvalio.ecs.open.esbclient.sign.SignAlgorithmType;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Runnable sample of one aggregated API call. Failures while sending are returned inside the
 * result, while failures building or signing the request are thrown.
 */
public class Demo {
    /**
     * The printed BusiSerial falls back to the local serial when the result's apptx is blank.
     */
    public static void main(String[] args) {
        // 开放平台url地址 ,Please replace xxx.xxx.com with your own domain.
        String url = "http://xxx.xxx.com/oppf";
        //应用密钥 or 私钥
        // Please replace xxxx with your own app secret. (Do not delete the prefix SHA_ or RSA_ of the app secret)
        // (For example, if the app secret value is YOUR_APP_SECRET, Then your real key value is SHA_YOUR_APP_SECRET).
        String signSecurity = "SHA_应用密钥_Or_RSA_私钥_xxxxxxxxxxxxxxx";
        // 参数: [url] [应用密钥]
        url = args.length > 0 ? args[0] : url;
        signSecurity = args.length > 1 ? args[1] : signSecurity;

        //获取开放平台客户端实例
        OpenEsbClient client = new OpenEsbClient(url, SignAlgorithmType.HmacSHA256, signSecurity);

        //设置开放平台ESB的系统级请求参数,请注意参数一致性
        SysParamBean sysParamBean = new SysParamBean();
        // 请替换为自己的AppId
        sysParamBean.setAppId("000000");
        // AOP的method
        sysParamBean.setMethod("com.aop.method.test");
        // 调用方请求流水号,保证其唯一性, Please replace with your own unique serial number
        sysParamBean.setBusiSerial("aopmall唯一流水号");

        //设置开放平台ESB 聚合API具体的业务参数
        JSONObject busiParam = new JSONObject();
        // Business parameters are key-sorted and sent as one JSON string under the "content"
        // parameter.
        busiParam.put("userId", "18600000000");

        //设置开放平台ESB 聚合API 请求返回结果,包含：调用方流水号;开放平台系统流水号;返回报文
        EcAopResult result = client.call(sysParamBean, busiParam);


        // 解析开放平台ESB 聚合API 返回结果
        // 获取调用方流水号(BusiSerial)
        System.out.println("调用方流水号(BusiSerial)：" + (StringUtils.isBlank(result.getApptx()) ? sysParamBean.getBusiSerial() : result.getApptx()));

        // 获取开放平台ESB系统流水号
        System.out.println("开放平台系统流水号(Txid):" + result.getTxid());

        // 获取http返回码
        System.out.println("http状态码:" + result.getStatusCode());

        // 获取返回报文
        System.out.println("返回报文:" + result.getResponse());
    }


}
