/*
 * Bundles purchase data, which toString treats as Base64, with its signature and an invite id; it
 * can be converted to JSON by its mapper or sent through Java serialisation.
 */
package com.galvivo.api.models;

import android.util.Base64;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

@JsonObject
public class PurchaseAndroid implements Serializable {
  @JsonField(name="inapp_purchase_data")
  public String purchaseData64;

  @JsonField(name="inapp_data_signature")
  public String dataSignature;

  @JsonField(name="inviteid")
  public String inviteid;


  public PurchaseAndroid() {}

  public PurchaseAndroid(String purchaseData, String dataSignature, String inviteid) {
    this.purchaseData64 = purchaseData;
    this.dataSignature = dataSignature;
    this.inviteid = inviteid;
  }

  @Override
  public String toString() {
    // Prints the raw field, then the Base64-decoded bytes read as UTF-8 text, then the signature
    // and invite id, each on its own line via %n.
    return String.format("PurchaseAndroid(%n%s ## which decodes to %s,%n%s,%n%s)",
      purchaseData64, new String(Base64.decode(purchaseData64, Base64.DEFAULT), StandardCharsets.UTF_8), dataSignature, inviteid);
  }
}
