package com.valvalio.ecs.esf.service.scall;

import java.util.Map;

public interface ServiceAccessible {

	/**
	 * The basic service invoking method
	 * @param target what service to select
	 * @param input request paramters
	 * @param ctx context info
	 * @return return data as map type
	 * @throws Exception
	 */
	public Map process(String target,Map input,Map ctx)throws Exception;
	
	
	/**
	 * The extended service invoking method , used by advanced people
	 * <p>Example:</p>
	 * <pre>
	 * Map m=(Map)service.process2("TEST.ECHO",null, 100,"1F1G","#@!1WW","&#$2D",map1);
	 * System.out.println(m); 
	 * 
	 * Map map1 = MapUtils.asMap("name","bb");
	 * Object obj = invokers.process2("ORDER.ORDER", null,map1);	
	 * </pre>
	 * @param target what service to select
	 * @param ctx context info
	 * @param args parameter list
	 * @return what returned
	 * @throws Exception
	 */
	public Object process2(String target,Map ctx,Object ...args)throws Exception;
	

}
