/*
 * Parses one server response of trainer item states into ScoreItems, together with the server's
 * total item count and latest timestamp. It can save every item to UserDataStore or list their
 * ids. Only fromJson fills items; the public no-arg constructor leaves it null, so syncAll and
 * getTrainerItemIds need an object built by fromJson.
 */
package com.cydelix.mobile.android.en.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cydelix.mobile.android.en.database.UserDataStore;

public final class TrainerItemStates
{

  private List items;
  private int itemCount;
  private String latestTimestamp;
  private int totalItems;

  public TrainerItemStates()
  {
  }

  public static TrainerItemStates fromJson(JSONObject jsonobject)
    throws JSONException
  {
    return new TrainerItemStates(jsonobject);
  }

  public final int getItemCount()
  {
    return itemCount;
  }

  public final String getLatestTimestamp()
  {
    return latestTimestamp;
  }

  public final int getTotalItems()
  {
    return totalItems;
  }

  /**
   * Saves the items one by one in the order of the JSON array.
   */
  public final void syncAll()
  {
    ScoreItem scoreitem;
    for (Iterator iterator = items.iterator(); iterator.hasNext(); UserDataStore.getInstance().saveScoredItem(scoreitem))
    {
      scoreitem = (ScoreItem)iterator.next();
    }

  }

  /**
   * Returns a new list of item ids in array order; duplicates in the response stay duplicated.
   */
  public final List getTrainerItemIds()
  {
    List list = new ArrayList();
    ListIterator listiterator = items.listIterator();
    while (listiterator.hasNext()) 
    {
      list.add(Integer.valueOf(((ScoreItem)listiterator.next()).getItemId()));
    }
    return list;
  }

  private TrainerItemStates(JSONObject jsonobject)
    throws JSONException
  {
    totalItems = jsonobject.getInt("total_items");
    latestTimestamp = jsonobject.getString("latest_timestamp");
    // getString turns a JSON null into the text "null", so that text is mapped back to a real
    // null.
    if (latestTimestamp.equals("null"))
    {
      latestTimestamp = null;
    }
    JSONArray jsonarray = (JSONArray)jsonobject.get("trainer_item_states");
    // itemCount counts the items in this response, while totalItems is the figure reported by the
    // server and can be larger.
    itemCount = jsonarray.length();
    items = new ArrayList();
    for (int i = 0; i < jsonarray.length(); i++)
    {
      // A single malformed item aborts the whole parse with JSONException.
      items.add(ScoreItem.fromJson((JSONObject)jsonarray.get(i)));
    }

  }
}
