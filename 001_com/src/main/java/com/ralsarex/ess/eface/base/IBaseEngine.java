package com.ralsarex.ess.eface.base;

/**   
 * 基础引擎接口
 */
public interface IBaseEngine {
    /**
     * 从消息创建map
     * @param message
     * @return
     */
    public IEfaceMap createMap(IEfaceMessage message);
    
    /**
     * 创建消息对象
     * @param mapRoot
     * @return
     */
    public IEfaceMessage createMsg(IEfaceMap mapRoot);
    
    public void setPrettyXml(boolean prettyXml);
}
