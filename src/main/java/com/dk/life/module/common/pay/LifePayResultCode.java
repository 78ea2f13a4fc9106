/*
 * Pairs each payment outcome with a name string and a numeric code; callers compare a raw int
 * result against getIndex of a constant. The two not-installed entries share one name, so only
 * their codes tell them apart.
 */
package com.dk.life.module.common.pay;

public enum  LifePayResultCode
{
    //支付方式，网络不可用
    eRET_ERR_NETWORK ("ret_err_network", -3),

    //支付权限，客户没有权限
    eRET_ERR_AUTH ("ret_err_auth", -89998),

    //交易取消
    eRET_CANCEL ("ret_cancel", -89996),

    //支付方式，微信未安装
    eSTATE_PAY_ERR_WX_NOTINSTALLED ("state_pay_err_notinstalled", -89995),

    //支付方式，支付宝未安装
    eSTATE_PAY_ERR_ALI_NOTINSTALLED ("state_pay_err_notinstalled", -89994),

    //支付用户不存在
    eSTATE_PAY_ERR_USER_EXIST("state_pay_err_user_exist", 2008),

    //支付遇到错误信息
    eSTATE_PAY_ERR_PAY_INFO("state_pay_err_info",20001);

    private LifePayResultCode( String name, int index )
    {
        this.name = name;
        this.index = index;
    }

    private String name;
    private int index;

    @Override
    public String toString(){
        // Renders as name(index), e.g. eRET_CANCEL prints ret_cancel(-89996).
        return name + "(" + index + ")";
    }

    /**
     * Reads the index of the argument, not of the receiver, so callers pass the constant twice.
     */
    public  int getIndex( LifePayResultCode code ) {
        return code.index;
    }

    public String getName( LifePayResultCode code ) {
        return code.name;
    }
};
