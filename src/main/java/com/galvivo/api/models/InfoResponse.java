/*
 * Holds account details read from or written as JSON: email, provider id name, a firstLog time
 * value and an optional SubscriptionST. toPrettyString gives a multi-line form. It formats
 * firstLog through TimeFormatter and prints the subscription through the subscription's own
 * toPrettyString.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.core.TimeFormatter;

@JsonObject
public class InfoResponse {

    @JsonField(name = "email")
    public String email;

    @JsonField(name = "idprovidername")
    public String providerIdName;

    @JsonField(name = "firstlog")
    public Long firstLog;

    @JsonField(name = "subscription")
    public SubscriptionST subscriptionST;

    public InfoResponse() {
    }




    public String toPrettyString(){

        return String.format("InfoResponse(\nemail: %s,\nprovider: %s,\nfirst log: %s,\nsubscription: %s)"
                ,email,providerIdName, TimeFormatter.format(firstLog)
                ,subscriptionST == null ?"Subscription null":subscriptionST.toPrettyString());

    }

    @Override
    public String toString() {
        return String.format("InfoResponse( %s, %s,%s,%s)", email,providerIdName, firstLog, subscriptionST);
    }

    /**
     * The third argument is stored in firstLog despite its name.
     */
    public InfoResponse(String email, String providerIdName,
                        Long subscriptionStart,
                        SubscriptionST subscriptionST) {
        this.email = email;
        this.providerIdName = providerIdName;
        this.firstLog = subscriptionStart;
        this.subscriptionST = subscriptionST;

    }


}
