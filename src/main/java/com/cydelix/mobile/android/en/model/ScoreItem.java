/*
 * Holds the score of one trainer item. fromJson and toJson use different field sets. fromJson
 * reads the item id, update and review dates, repeat count, mistakes and knowledge state. toJson
 * writes the id, mistakes, difficulty, package id and creation date. So an item parsed from JSON
 * keeps difficulty and packageId at 0 and createdOn at null until the setters fill them. The
 * public no-arg constructor leaves every field at its default for items built locally with
 * setters.
 */
package com.cydelix.mobile.android.en.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreItem
{

    private String createdOn;
    private int difficulty;
    private int knowledgeState;
    private int mistakes;
    /**
     * Set only through setOldMistakes and shown in toString; neither fromJson nor toJson touches
     * it.
     */
    private int oldMistakes;
    private int packageId;
    private int repeated;
    private String reviewDate;
    private String updatedOn;
    private int itemId;

    public final String getCreatedOn()
    {
        return createdOn;
    }

    public final int getDifficulty()
    {
        return difficulty;
    }

    public final int getItemId()
    {
        return itemId;
    }

    public final int getKnowledgeState()
    {
        return knowledgeState;
    }

    public final int getMistakes()
    {
        return mistakes;
    }

    public final int getOldMistakes()
    {
        return oldMistakes;
    }

    public final int getPackageId()
    {
        return packageId;
    }

    public final int getRepeated()
    {
        return repeated;
    }

    public final String getReviewDate()
    {
        return reviewDate;
    }

    public final String getUpdatedOn()
    {
        return updatedOn;
    }

    public final void setOldMistakes(int i)
    {
        oldMistakes = i;
    }

    /**
     * A missing key throws JSONException. The String casts throw ClassCastException when a date is
     * not a JSON string, for example a JSON null.
     */
    private ScoreItem(JSONObject jsonobject) throws JSONException
    {
        itemId = jsonobject.getInt("trainer_item_id");
        updatedOn = (String)jsonobject.get("updated_on");
        reviewDate = (String)jsonobject.get("review_date");
        repeated = jsonobject.getInt("repeated");
        mistakes = jsonobject.getInt("mistakes");
        knowledgeState = jsonobject.getInt("knowledge_state");
    }

    public static ScoreItem fromJson(JSONObject jsonobject) throws JSONException
    {
        return new ScoreItem(jsonobject);
    }

    public final void setCreatedOn(String s)
    {
        createdOn = s;
    }

    public final void setDifficulty(int i)
    {
        difficulty = i;
    }

    public final void setItemId(int i)
    {
        itemId = i;
    }

    public final void setKnowledgeState(int i)
    {
        knowledgeState = i;
    }

    public final void setMistakes(int i)
    {
        mistakes = i;
    }

    public final void setPackageId(int i)
    {
        packageId = i;
    }

    public final void setRepeated(int i)
    {
        repeated = i;
    }

    public final void setReviewDate(String s)
    {
        reviewDate = s;
    }

    public final void setUpdatedOn(String s)
    {
        updatedOn = s;
    }

    public ScoreItem()
    {
    }

    /**
     * Uses "id" where fromJson reads "trainer_item_id", and writes createdOn under "scoring_date".
     * org.json drops a key put with a null value, so "scoring_date" is absent while createdOn is
     * null.
     */
    public final org.json.JSONObject toJson()
            throws org.json.JSONException
    {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("id", itemId);
        jsonobject.put("mistakes", mistakes);
        jsonobject.put("difficulty", difficulty);
        jsonobject.put("package_id", packageId);
        jsonobject.put("scoring_date", createdOn);
        return jsonobject;
    }

    /**
     * Lists all ten fields, including oldMistakes, which no JSON form carries.
     */
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("ScoreItem [").append("trainer_item_id=").append(itemId).append(", ").append("mistakes=").append(mistakes).append(", ").append("difficulty=").append(difficulty).append(", ").append("package_id=").append(packageId).append(", ").append("old_mistakes=").append(oldMistakes).append(", ").append("created_on=").append(createdOn).append(", ").append("updated_on=").append(updatedOn).append(", ").append("review_date=").append(reviewDate).append(", ").append("repeated=").append(repeated).append(", ").append("knowledge_state=").append(knowledgeState).append("]");
        return stringbuilder.toString();
    }

}
