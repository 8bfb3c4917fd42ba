package com.velvinor.bookcity;

/**
 * An order answer of the book server (tags 157, 158, 159), as read by BookDownLoad.parseOrderInfo.
 * pop names the next step (ucRecharge, expressRecharge, payconfirm, dlurl, dldirect, default),
 * msg is the text shown for it; the other fields come from the answer and its "order" object.
 */
public class OrderInfo {
    public int tag;
    public String pop;
    public String msg;
    public int sendDelay;
    public int activeStatus;
    public int monthStatus;
    public int flag;
    public int remain;
    public String vipHelp;
    public String monthHelp;
    public String activeHelp;
    public String url;
    public String clientDownloadUrl;

    public String from;
    public String to;
    public String orderId;
    public int size;
    public int point;
    public String packType;
    public String bookName;
    public String pointStr;
}
