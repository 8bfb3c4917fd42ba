// Stand-in for the Umpay "话付宝" pay-plugin SDK's installer lookup result (no registry serves
// that SDK): the return code and the installer's download address.
package com.branelio.client.core.billing.model;

public class BillingResult {
    public String retCode;
    public String url;
}
