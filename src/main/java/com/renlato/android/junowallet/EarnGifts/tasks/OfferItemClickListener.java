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
  
  OfferItemClickListener(LanraNia paramLanraNia, ArrayList paramArrayList)
  {
    this.activity = paramLanraNia;
    this.offers = paramArrayList;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position indexes straight into offers, so the list must keep the adapter's order.
    JSONObject localJSONObject = (JSONObject)this.offers.get(paramInt);
    String str = null;
    try
    {
      // Only the first creative's url is used; no creatives or a JSON error means no navigation.
      JSONArray localJSONArray = localJSONObject.getJSONArray("creatives");
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        JSONObject localJSONObject2 = localJSONArray.getJSONObject(0);
        str = localJSONObject2.getString("url");
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      str = null;
    }
    if (str != null)
    {
      Uri localUri = Uri.parse(str);
      // Opens the url with whatever app handles VIEW for it.
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      this.activity.startActivityForResult(localIntent, 0);
    }
  }
}
