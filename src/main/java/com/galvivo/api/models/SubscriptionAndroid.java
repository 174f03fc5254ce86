/*
 * Holds the five strings of an Android subscription record. It is Serializable, so instances can
 * also go through Java serialization besides the JSON mapping.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.galvivo.util.StringUtil;

import java.io.Serializable;

@JsonObject
public class SubscriptionAndroid implements Serializable {
    @JsonField(name = "packagename")
    public String packagename;

    @JsonField(name = "productid")
    public String productid;

    @JsonField(name = "token")
    public String token;

    @JsonField(name = "orderid")
    public String orderid;

    @JsonField(name = "inviteid")
    public String inviteid;

    public SubscriptionAndroid() {}

    /**
     * Arguments are assigned in order with no checks. Because every parameter is a String,
     * swapping two of them still compiles.
     */
    public SubscriptionAndroid(String packagename, String productid, String token, String orderid, String inviteid) {
        this.packagename = packagename;
        this.productid = productid;
        this.token = token;
        this.orderid = orderid;
        this.inviteid = inviteid;
    }

    /**
     * Puts the package name, product id and order id into a StringUtil builder, then passes that
     * builder, the token and the closing text to StringUtil.appendAndBuild. For packagename p,
     * productid x and orderid o, the builder holds SubscriptionAndroid("p", "x","o"," before that
     * call.
     */
    @Override
    public String toString() {
        return StringUtil.appendAndBuild(StringUtil.newBuilder("SubscriptionAndroid(\"").append(packagename).append("\", \"").append(productid).append("\",\"").append(orderid).append("\",\""), token, "\")");
    }
}
