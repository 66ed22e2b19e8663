/*
 * Callback contract that reports one integer payment result.
 */
package cn.ixleren.toInterface;

/* 支付数据返回处理接口 */
public interface Zytx_ResponseDataToPay {
    public void setzytx_ResponseDataToPay(int respondata);
}
