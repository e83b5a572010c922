package com.valvalio.ecs.sec.service.seco.ssl;

public interface SSLCrypt {

	/**
	 * 数据加密
	 * @param data 明文
	 * @param key 十六进制密钥
	 * @return BASE64编码的密文
	 * @throws Exception
	 */
	public String encode(String data, String key) throws Exception;

	/**
	 * 数据解密
	 * @param data 密文
	 * @param key 十六进制密钥
	 * @return 明文
	 * @throws Exception
	 */
	public String decode(String data, String key) throws Exception;
}
