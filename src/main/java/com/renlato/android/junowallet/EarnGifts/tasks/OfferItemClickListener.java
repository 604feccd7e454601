/*
 * When a row of the LanraNia offer list is tapped, the row position indexes the shared offers
 * list, the first creative's url is read, and a VIEW intent is started for that link.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OfferItemClickListener
  implements AdapterView.OnItemClickListener
{
  final LanraNia activity;
  private final ArrayList offers;
  
  OfferItemClickListener(LanraNia activity, ArrayList offers)
  {
    this.activity = activity;
    this.offers = offers;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position must be a valid index into offers, and the element there must be a JSONObject.
    JSONObject offer = (JSONObject)this.offers.get(position);
    String url = null;
    try
    {
      JSONArray creatives = offer.getJSONArray("creatives");
      if ((creatives != null) && (creatives.length() > 0))
      {
        JSONObject creative = creatives.getJSONObject(0);
        url = creative.getString("url");
      }
    }
    catch (JSONException e)
    {
      // A missing creatives array or url key throws JSONException, so url stays null and the tap
      // is ignored.
      e.printStackTrace();
      url = null;
    }
    if (url != null)
    {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivityForResult(intent, 0);
    }
  }
}
