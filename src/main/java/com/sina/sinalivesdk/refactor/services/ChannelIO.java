package com.sina.sinalivesdk.refactor.services;

import java.io.InputStream;

/**
 * Transport used to send packets and read replies.
 */
public interface ChannelIO {
    
    /**
     * 发送数据
     * @param packet 数据内容
     * @param tid 数据包的 tid
     * @return 发送结果
     */
    public int write(byte[] packet, long tid);
    
    /**
     * 获取输入流 
     * @return 输入流
     */
    public InputStream getInputStream();
    
    /**
     * 关闭该channel
     */
    public void close();

}
