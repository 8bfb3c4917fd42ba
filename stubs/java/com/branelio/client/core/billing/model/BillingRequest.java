// Stand-in for the Umpay "话付宝" pay-plugin SDK's billing request record (no registry serves
// that SDK). It only holds the fields the app fills in.
package com.branelio.client.core.billing.model;

public class BillingRequest {
    public String merId;
    public String goodsId;
    public String orderId;
    public String merDate;
    public String amount;
    public String merPriv;
    public String expand;
    public String merDesc;
    public boolean isNetResult;
}
